/*
 * Maps a list index to a key through DefaultItemKey, so each key is null.
 */
package com.xc.air3xctaddon.ui

class IndexedItemKey(private val items: List<Any>) : (Int) -> Any? {
    private val keySelector: (Any) -> Any? = DefaultItemKey
    override fun invoke(index: Int): Any? {
        return keySelector(items[index])
    }
}
