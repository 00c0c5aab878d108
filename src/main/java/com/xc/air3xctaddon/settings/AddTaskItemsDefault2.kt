/*
 * Casts its argument to Number, then always throws NullPointerException; a non-number argument
 * fails earlier with ClassCastException.
 */
package com.xc.air3xctaddon.settings

import kotlin.jvm.internal.Lambda

class AddTaskItemsDefault2 protected constructor() : Lambda<Any?>(0), (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        (p1 as Number).toInt()
        throw NullPointerException()
    }
}
