/*
 * Ends a loading step by clearing the loading flag, setting the done flag and toasting the label
 * for the selected key.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.widget.Toast
import androidx.compose.runtime.MutableState

internal fun showSelectedLabel(
    context: android.content.Context,
    messageFormat: String,
    labels: Map<String, String>,
    isLoading: MutableState<Boolean>,
    isDone: MutableState<Boolean>,
    selectedKey: MutableState<String>
) {
    isLoading.value = false
    isDone.value = true
    // A key missing from labels passes null, which a %s placeholder prints as "null".
    val message = String.format(messageFormat, labels[selectedKey.value])
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
