/*
 * A key function that ignores its argument and returns null for every item.
 */
package com.xc.air3xctaddon.settings.exporttracklog

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        return null
    }
}
