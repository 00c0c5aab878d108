/*
 * Maps a row index to a lazy-list key by passing groups[p] through the shared noKey function, so
 * each row's key is null.
 */
package com.xc.air3xctaddon.ui

import kotlin.jvm.internal.Lambda

class MainScreenGroupKey(
    private val items: ArrayList<List<String>>
) : Lambda<Any?>(1), (Int) -> Any? {

    private val keyFn: (Any?) -> Any? = MainScreenGroupNoKey.noKey

    override fun invoke(p: Int): Any? {
        return keyFn.invoke(items[p])
    }
}
