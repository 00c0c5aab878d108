/*
 * Captures a store, callback and group so that a later suspending call starts setup for that
 * group.
 */
package com.xc.air3xctaddon.ui

import com.xc.air3xctaddon.GroupSetupAction
import com.xc.air3xctaddon.TelegramChatStore
import com.xc.air3xctaddon.TelegramGroup

private class GroupSetupStep(
    private val handler: TelegramChatStore,
    private val callback: f1.k_2,
    private val group: TelegramGroup,
) {
    suspend operator fun invoke() {
        // The same callback, store and group go into both GroupSetupAction and GroupSetupCallback,
        // so both act on one shared context.
        handler.setup(GroupSetupAction(callback, group, 4), GroupSetupCallback(callback, handler, group))
    }
}
