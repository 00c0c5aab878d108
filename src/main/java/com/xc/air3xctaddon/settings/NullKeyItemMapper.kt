package com.xc.air3xctaddon.settings

// Maps a list index to its item and hands it to ItemKeyNull.
class NullKeyItemMapper(
    val items: List<*>,
) : (Any?) -> Any? {
    val callback: (Any?) -> Any? = ItemKeyNull

    override fun invoke(index: Any?): Any? {
        // The item is still looked up, so a bad index throws instead of yielding null.
        val item = items[(index as Number).toInt()]
        return callback.invoke(item)
    }
}
