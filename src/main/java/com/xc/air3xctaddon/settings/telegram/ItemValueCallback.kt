/*
 * Fetches the element of items at a numeric index and passes it to the UiCallbacks transform,
 * returning that call's result.
 */
package com.xc.air3xctaddon.settings.telegram

import com.xc.air3xctaddon.UiCallbacks

class ItemValueCallback(private val transform: UiCallbacks, private val items: List<Any?>) : (Any?) -> Any? {

    override fun invoke(value: Any?):Any? = value.let {version: Any? -> items[(version as Number).toInt()] }.let { depth: Any? -> transform(depth) }

}
