/*
 * Takes a numeric index, fetches that element of items and passes it to AddTaskItemsDefault1, so
 * each lookup returns null.
 */
package com.xc.air3xctaddon.settings

import kotlin.jvm.internal.Lambda

class AddTaskItemsDefault3(val items: List<Any?>) : Lambda<Any?>(1), (Any?) -> Any? {
    val contentType: (Any?) -> Any? = AddTaskItemsDefault1
    override operator fun invoke(p1: Any?): Any? {
        val index = (p1 as Number).toInt()
        return contentType(items[index])
    }
}
