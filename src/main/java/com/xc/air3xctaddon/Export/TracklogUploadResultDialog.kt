/*
 * Draws a full-screen upload-result dialog: a dimmed backdrop with a rounded card whose colour and
 * title depend on success. The message is searched for its first http or https link, which is
 * split out as an underlined, tappable line that opens a viewer app. A successful result shows a
 * single OK button wired to dismissListener; a failed one shows Retry and Close side by side. The
 * composable holds no state, so the caller decides when to show it and reacts to the two listener
 * callbacks.
 */
package com.xc.air3xctaddon.Export

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import com.xc.air3xctaddon.R

/**
 * Both listeners are called directly on button click; the dialog never closes itself, so the
 * caller must stop composing it inside dismissListener or retryListener.
 */
@Composable
fun ResultDialog(
    success: Boolean,
    message: String,
    retryListener: () -> Unit,
    dismissListener: () -> Unit
) {
    // The context is read here during composition because the clickable lambda runs later, outside
    // composition, where LocalContext cannot be read.
    val context = androidx.compose.ui.platform.LocalContext.current
    // The Long is read as ARGB with a fully opaque alpha byte. The same colour is reused as the
    // button text colour, so button labels match the card.
    val backgroundColor = Color(if (success) 0xFF4CAF50 else 0xFFF44336)
    val title = stringResource(
        if (success) R.string.tracklog_success_message
        else R.string.tracklog_failure_message
    )

    // The scrim is black at 70% alpha and covers the whole screen, with the card centred on it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.7f)),
        contentAlignment = Alignment.Center
    ) {
        // The width fraction is applied before padding, so the coloured card is 85% of the width
        // minus 16dp per side; on a 400dp screen that is 340dp minus 32dp, or 308dp.
        Surface(
            modifier = Modifier
                .fillMaxWidth(0.85f)
                .wrapContentHeight()
                .padding(16.dp),
            shape = RoundedCornerShape(16.dp),
            color = backgroundColor,
            tonalElevation = 24.dp,
            shadowElevation = 24.dp
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Title
                Text(
                    text = title,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color.White,
                    textAlign = TextAlign.Center
                )

                // Message content
                val urlPattern = Regex("(https?://[^\\s]+)")
                // find returns only the first match, and each match runs up to the next whitespace
                // character, so any later links stay inside the plain text.
                val urlMatch = urlPattern.find(message)
                // The full message is written to the debug log on every recomposition, not once
                // per dialog.
                Log.d("TracklogUploadResultDialog", "Message: $message")
                Log.w("TracklogUploadResultDialog", "URL match found: ${urlMatch != null}")
                if (urlMatch != null){
                    val url = urlMatch.value
                    Log.d("TracklogUploadResultDialog", "URL: $url")
                }

                if (urlMatch != null) {
                    val url = urlMatch.value
                    // Only the text before the first occurrence of the link is kept and trimmed;
                    // for example, a message of the form "Uploaded: <link>" gives "Uploaded:".
                    val textBeforeUrl = message.substringBefore(url).trim()

                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // When the message starts with the link, the leading text is empty and
                        // this line is skipped entirely.
                        if (textBeforeUrl.isNotEmpty()) {
                            Text(
                                text = textBeforeUrl,
                                fontSize = 16.sp,
                                color = Color.White,
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp
                            )
                        }

                        Text(
                            text = url,
                            fontSize = 14.sp,
                            color = Color.White,
                            fontWeight = FontWeight.Bold,
                            textDecoration = TextDecoration.Underline,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.clickable {
                                // Any exception from startActivity, such as no app being able to
                                // handle the link, is only logged, and the dialog stays open.
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW, url.toUri())
                                    // NEW_TASK is needed because the composition context may not
                                    // be an Activity, and starting an activity from a non-Activity
                                    // context requires this flag.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                } catch (e: Exception) {
                                    Log.e("TracklogDialog", "Error opening URL", e)
                                }
                            }
                        )
                    }
                } else {
                    // With no link found, the whole message is shown unchanged in the same style
                    // as the leading text.
                    Text(
                        text = message,
                        fontSize = 16.sp,
                        color = Color.White,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.sp
                    )
                }

                // Buttons
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement =
                        if (!success) Arrangement.spacedBy(8.dp)
                        else Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // On failure, Retry and Close both take weight 1f, so they split the row into
                    // equal halves with an 8dp gap between them.
                    if (!success) {
                        Button(
                            onClick = retryListener,
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.White,
                                contentColor = backgroundColor
                            )
                        ) {
                            // Button labels are fixed strings, unlike the title, which comes from
                            // string resources.
                            Text("Retry")
                        }
                    }

                    if (success) {
                        // The success button has no weight, so it wraps its label and is centred
                        // by Arrangement.Center.
                        Button(
                            onClick = dismissListener,
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.White,
                                contentColor = backgroundColor
                            )
                        ) {
                            Text("OK")
                        }
                    } else {
                        TextButton(
                            onClick = dismissListener,
                            modifier = Modifier.weight(1f)
                        ) {
                            Text("Close")
                        }
                    }
                }
            }
        }
    }
}
