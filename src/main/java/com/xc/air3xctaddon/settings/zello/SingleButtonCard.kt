/*
 * Renders a one-button notice card: the message sits above a single navy button that calls
 * actionHandler when tapped, and the instance itself serves as parameterless composable content.
 */
package com.xc.air3xctaddon.settings.zello

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Same card styling and sizing as ConfirmCancelRow, but with one full-width button whose label
 * is ButtonLabel.okText, the label ZelloComposables.zelloIconContent wraps.
 */
class SingleButtonCard(
    val width: Float,
    val inset: Float,
    val text: String,
    val actionHandler: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Padding comes before width, so the text and button span width minus twice inset (360 dp
        // for width 400 and inset 20), while the background and border reach 32 dp further on each
        // side.
        Box(
            modifier = Modifier
                .background(Color(0xFFFF6D00).copy(alpha = 0.9f), RoundedCornerShape(16.dp))
                .border(2.dp, Color(0xFF2C387A), RoundedCornerShape(16.dp))
                .padding(horizontal = 32.dp, vertical = 16.dp)
                .width(width = width.dp - (inset * 2).dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                // Messages longer than eight lines are cut at the eighth line.
                Text(text = text, color = Color.White, fontSize = 18.sp, maxLines = 8, modifier = Modifier.padding(bottom = 16.dp))
                // fillMaxWidth stretches the button across the full content width, the same width
                // as the text column.
                Button(
                    onClick = actionHandler,
                    colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF2C387A), contentColor = Color.White),
                    modifier = Modifier.fillMaxWidth(),
                    content = ButtonLabel.okText
                )
            }
        }
    }
}
