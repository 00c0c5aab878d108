/*
 * Maps an index to a lazy-list key by passing items[p] through the shared noKey function, so every
 * entry's key is null.
 */
package com.xc.air3xctaddon.ui

import com.xc.air3xctaddon.AppBase
import kotlin.jvm.internal.Lambda

class MainScreenStyledKey(
    private val items: List<AppBase>
) : Lambda<Any?>(1), (Int) -> Any? {

    private val keyFn: (Any?) -> Any? = MainScreenStyledNoKey.noKey

    override fun invoke(p: Int): Any? {
        return keyFn.invoke(items[p])
    }
}
