/*
 * Turns a numeric position into the key of the list item at that position through DefaultItemKey,
 * so every lookup yields null.
 */
package com.xc.air3xctaddon.settings.exporttracklog

class DefaultKeyLookup(
    private val items: List<Any>
) : (Any?) -> Any? {
    private val itemKeyGenerator: (Any?) -> Any? = DefaultItemKey
    override fun invoke(index: Any?): Any? {
        // A non-Number index throws ClassCastException, and a fractional one is truncated, so 2.7
        // reads item 2.
        val intIndex = (index as Number).toInt()
        return itemKeyGenerator.invoke(items[intIndex])
    }
}
