/*
 * Wraps a selection callback so that the dialog closes right after the chosen title and content
 * are reported.
 */
package com.xc.air3xctaddon.settings.telegram

class MessageSelectionCloseHandler(
    private val onMessageSelected: (String, String) -> Unit,
    private val onClose: () -> Unit
) : (String, String) -> Unit {
    override fun invoke(newTitle: String, newContent: String) {
        onMessageSelected.invoke(newTitle, newContent)
        onClose.invoke()
    }
}
