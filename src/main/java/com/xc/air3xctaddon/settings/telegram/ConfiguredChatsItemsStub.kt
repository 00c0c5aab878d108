package com.xc.air3xctaddon.settings.telegram

/**
 * Lambda for the rows of configured chats in the lazy list; always throws a NullPointerException.
 */
object ConfiguredChatsItemsStub : (Int) -> Any? {
    /**
     * Throws for every index, so it never returns a value.
     */
    override fun invoke(index: Int): Any? {
        throw NullPointerException()
    }
}
