/*
 * Composable view of a connection test's state, read from the shared isTesting and testResult
 * holders. While a test runs, it shows a spinner and the display name that gliderNames maps from
 * the config's server key. Once a result string exists, it shows that string as text and moves the
 * first http or https address onto a separate line that is underlined and clickable. When neither
 * holder is set, it draws an empty column.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.TracklogExportConfig

internal class TracklogTestStatusContent(
    val isTesting: MutableState<Boolean>,
    val context: Context,
    val gliderNames: Map<String, String>,
    val config: TracklogExportConfig,
    val testResult: MutableState<String?>
) {
    @Composable
    operator fun invoke() {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A running test takes priority, so an old result is hidden while isTesting is true.
            if (isTesting.value) {
                Row(
                    modifier = Modifier.padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp))
                    Spacer(Modifier.width(16.dp))
                    Text(context.getString(R.string.testing_connection, gliderNames[config.server]))
                }
            } else if (testResult.value != null) {
                val resultStr = testResult.value!!
                // A URL in the result is shown separately as a clickable link
                val httpRegex = Regex("(https?://[^\\s]+)")
                // Only the first match is used, and the address runs up to the first whitespace
                // character.
                val httpMatch = httpRegex.find(resultStr)
                if (httpMatch != null) {
                    val urlPart = httpMatch.value
                    // replace removes every copy of that address, so "see X or X" leaves "see  or
                    // " with the gaps kept.
                    val textPart = resultStr.replace(urlPart, "")
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(textPart)
                        Spacer(Modifier.height(8.dp))
                        // The colour and underline come from the current MaterialTheme, so the
                        // link follows the app theme.
                        val linkColor = MaterialTheme.colors.primary
                        val linkStyle = MaterialTheme.typography.body2.copy(textDecoration = TextDecoration.Underline)
                        // A click passes the matched address to MultiAction, together with kind 0
                        // and the context.
                        Text(
                            text = urlPart,
                            modifier = Modifier.clickable(
                                onClick = { MultiAction(0, urlPart, context).invoke() }
                            ),
                            color = linkColor,
                            style = linkStyle
                        )
                    }
                } else {
                    Text(resultStr)
                }
            }
        }
    }
}
