/*
 * Turns a numeric position into the list item there and returns whatever transform gives for that
 * item.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import com.xc.air3xctaddon.UiCallbacks

class ItemLookup(
    private val transform: UiCallbacks,
    private val items: List<Any>
) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        val intIndex = (index as Number).toInt()
        return transform.invoke(items[intIndex])
    }
}
