/*
 * Hands onResult the localized missing-user-ID message from the manager's context, with no other
 * error details.
 */
package com.xc.air3xctaddon.Telegram

import com.xc.air3xctaddon.R

internal class FetchChatsErrorReport(
    private val onResult: (String?) -> Unit,
    private val manager: TelegramChatManager,
) {
    operator fun invoke() {
        onResult(manager.context.getString(R.string.error_no_user_id))
    }
}
