/*
 * Draws a rounded orange message card with up to eight lines of white text above a confirm button
 * and a cancel button, each calling its own constructor callback when tapped. The instance is
 * itself a parameterless composable, so a caller can pass it wherever such content is expected,
 * and Compose renders it by calling invoke.
 */
package com.xc.air3xctaddon.settings.zello

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Message card with two equal-width buttons: confirm at the start, cancel at the end. The button
 * labels are ButtonLabel.actionText and cancelText (wrapped by ZelloComposables), not from text.
 */
class ConfirmCancelRow(
    val width: Float,
    val inset: Float,
    val cancelAction: () -> Unit,
    val confirmAction: () -> Unit,
    val text: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Modifier order matters here. Background and border come before padding, so they also
        // cover the padding, and width comes after padding, so it sizes only the content. For
        // example, width 400 and inset 20 give 360 dp of content inside a 424 dp card, when the
        // parent allows it.
        Box(
            modifier = Modifier
                .background(Color(0xFFFF6D00).copy(alpha = 0.9f), RoundedCornerShape(16.dp))
                .border(2.dp, Color(0xFF2C387A), RoundedCornerShape(16.dp))
                .padding(horizontal = 32.dp, vertical = 16.dp)
                .width(width = width.dp - (inset * 2).dp),
            contentAlignment = Alignment.TopStart
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
                // Text past eight lines is not shown; the 16 dp bottom padding separates it from
                // the buttons.
                Text(text = text, color = Color.White, fontSize = 18.sp, maxLines = 8, modifier = Modifier.padding(bottom = 16.dp))
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.SpaceEvenly) {
                    // Both buttons have weight 1, so each gets half of the row, and the 8 dp end
                    // and start paddings leave a 16 dp gap between them.
                    Button(
                        onClick = confirmAction,
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF4CAF50), contentColor = Color.White),
                        modifier = Modifier.weight(1f).padding(end = 8.dp),
                        content = ButtonLabel.actionText
                    )
                    Button(
                        onClick = cancelAction,
                        colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF2C387A), contentColor = Color.White),
                        modifier = Modifier.weight(1f).padding(start = 8.dp),
                        content = ButtonLabel.cancelText
                    )
                }
            }
        }
    }
}
