package com.xc.air3xctaddon.ui

import com.xc.air3xctaddon.database.EventConfig
import kotlin.jvm.internal.Lambda

class MainScreenIndexedType(
    private val items: List<EventConfig>
) : Lambda<Any?>(1), (Int) -> Any? {

    override fun invoke(p: Int): Any? {
        // no content type; the lookup only checks the index
        items[p]
        return null
    }
}
