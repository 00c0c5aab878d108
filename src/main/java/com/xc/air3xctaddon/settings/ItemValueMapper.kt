package com.xc.air3xctaddon.settings

// Maps a list index to the item at that index and applies the callback to it.
class ItemValueMapper(
    val callback: (Any?) -> Any?,
    val items: List<*>,
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        // Index must be a Number within the list's bounds, otherwise the cast or the lookup
        // throws.
        val item = items[(index as Number).toInt()]
        return callback.invoke(item)
    }
}
