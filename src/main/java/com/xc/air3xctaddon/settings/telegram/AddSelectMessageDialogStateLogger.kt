/*
 * Writes a snapshot of the message dialog's state to the debug log under the tag
 * "AddMessageDialog". It logs the mode, the selected message, the current and original field
 * values, and the two flags it receives. It only reads its arguments.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.Message

public inline fun logDialogState(mode: DialogMode, hasChanges: Boolean, hasValidSelection: Boolean, selectedMessage: MutableState<Message?>, titleState: MutableState<String>, linkState: MutableState<String>, originalTitle: MutableState<String>, originalContent: MutableState<String>): Unit {
    Log.d("AddMessageDialog", "State update - dialogMode: ${mode}")
    // When nothing is selected, both the id and the title print as null.
    Log.d("AddMessageDialog", "selectedExistingMessage: ${selectedMessage.value?.id} - ${selectedMessage.value?.title}")
    Log.d("AddMessageDialog", "title: '${titleState.value}', content: '${linkState.value}'")
    Log.d("AddMessageDialog", "originalTitle: '${originalTitle.value}', originalContent: '${originalContent.value}'")
    Log.d("AddMessageDialog", "hasChanges: ${hasChanges}, hasValidSelection: ${hasValidSelection}")
}
