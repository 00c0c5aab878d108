/*
 * Selection callback used after a save in configure mode: it reports the new title and content,
 * then blanks the dialog's form.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.Message

class MessageSelectionReset(
    private val onMessageSelected: (String, String) -> Unit,
    private val titleState: MutableState<String>,
    private val contentState: MutableState<String>,
    private val selectedExistingMessageState: MutableState<Message?>,
    private val originalTitleState: MutableState<String>,
    private val originalContentState: MutableState<String>,
    private val errorState: MutableState<String?>
) : (String, String) -> Unit {
    override fun invoke(newTitle: String, newContent: String) {
        onMessageSelected.invoke(newTitle, newContent)
        // Clearing runs after the report, so onMessageSelected still receives the saved values; it
        // also resets the originals, the selection and any error.
        titleState.value = ""
        contentState.value = ""
        selectedExistingMessageState.value = null
        originalTitleState.value = ""
        originalContentState.value = ""
        errorState.value = null
    }
}
