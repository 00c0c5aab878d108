package com.xc.air3xctaddon.settings.telegram

/**
 * Lambda for the rows of available chats in the lazy list; always throws a NullPointerException.
 */
object TelegramChatsItemsStub : (Int) -> Any? {
    /**
     * Throws for every index, so it never returns a value.
     */
    override fun invoke(index: Int): Any? {
        throw NullPointerException()
    }
}
