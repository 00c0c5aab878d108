/*
 * Maps an index to its item's key through the default key function, which yields null.
 */
package com.xc.air3xctaddon.Telegram

class ItemsIndexedItem(private val items: List<Any>) : (Int) -> Any? {
    private val keyFunction: (Any?) -> Any? = ItemsDefaultKeyFunction

    override fun invoke(index: Int): Any? {
        val item = items[index]
        return keyFunction(item)
    }
}
