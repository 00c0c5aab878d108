/*
 * A shared one-argument function that ignores its input and returns null.
 */
package com.xc.air3xctaddon.settings

import kotlin.jvm.internal.Lambda

object AddTaskItemsDefault1 : Lambda<Any?>(1), (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        return null
    }
}
