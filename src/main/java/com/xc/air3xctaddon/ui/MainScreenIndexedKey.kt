/*
 * Produces a lazy-list key for index p by passing p and items[p] to rowItem and returning its
 * result.
 */
package com.xc.air3xctaddon.ui

import com.xc.air3xctaddon.database.EventConfig
import kotlin.jvm.internal.Lambda

class MainScreenIndexedKey(
    private val rowItem: (Int, Any?) -> Any?,
    private val items: List<EventConfig>
) : Lambda<Any?>(1), (Int) -> Any? {

    override fun invoke(p: Int): Any? {
        return rowItem.invoke(p, items[p])
    }
}
