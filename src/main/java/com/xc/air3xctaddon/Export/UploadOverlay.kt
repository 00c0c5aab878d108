/*
 * Draws a full-screen dimmed layer with a centred card that shows a spinner, an upload title, the
 * wait time and a tap-to-cancel hint. Only the card carries the click handler, and that handler
 * calls onCancel. The number of seconds is shown as passed in and nothing here changes it, so the
 * text only changes when the caller recomposes with a new value.
 */
package com.xc.air3xctaddon.Export

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun showOverlay(
    waitSeconds: Int,
    onCancel: () -> Unit,
    onDismiss: () -> Unit
)
{
    // Colors
    val accentColor = Color(0xFFFF6B35) // Orange accent
    val surfaceColor = Color(0xFF1A237E) // Dark blue card

    // Fullscreen overlay
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f)),
        contentAlignment = Alignment.Center,
    ) {
        // Centered card
        val interactionSource = remember { MutableInteractionSource() }
        // The card fills 45% of the available width and grows to fit its column. Its clickable
        // uses a remembered interaction source and no indication, so a tap shows no ripple and the
        // same source survives recomposition.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.45f)
                .wrapContentHeight()
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = { onCancel() }
                ),
            shape = RoundedCornerShape(16.dp),
            color = surfaceColor,
            tonalElevation = 24.dp,
            shadowElevation = 24.dp
        )
        {
            // There is 32 dp of padding inside the card, and spacedBy puts 16 dp between children.
            // The 8 dp spacer therefore sits between two 16 dp gaps, making the space above the
            // hint row 40 dp in total.
            Column(
                modifier = Modifier
                    .padding(32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // Progress indicator
                CircularProgressIndicator(
                    modifier = Modifier.size(56.dp),
                    color = accentColor,
                    strokeWidth = 5.dp
                )

                Text(
                    text = "Uploading Tracklog",
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                // For example, a waitSeconds of 5 renders as "Waiting 5 seconds before upload".
                Text(
                    text = "Waiting $waitSeconds seconds before upload",
                    color = Color.White.copy(alpha = 0.9f),
                    fontSize = 15.sp,
                    textAlign = TextAlign.Center
                )

                // Cancel hint
                Spacer(modifier = Modifier.height(8.dp))

                Row(
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // contentDescription lets accessibility services announce the icon; the icon
                    // and the hint text share the orange accent so they read as one cue.
                    Icon(
                        imageVector = Icons.Default.TouchApp,
                        contentDescription = "Tap",
                        tint = accentColor,
                        modifier = Modifier.size(20.dp)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = "Tap anywhere to cancel",
                        color = accentColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                }
            }
        }
    }
}
