/*
 * Looks up the element of items at a numeric index and returns whatever ItemKeyCallback makes of
 * it.
 */
package com.xc.air3xctaddon.settings.telegram

class ItemIndexCallback(private val items: List<Any?>): (Any?) -> Any? {
    private val transform = ItemKeyCallback
    /**
     * A value that is not a Number throws ClassCastException, and an index outside items throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(value: Any?):Any? = value.let { index: Any? -> items[(index as Number).toInt()] }.let { keyValuePair: Any? -> transform(keyValuePair) }
}
