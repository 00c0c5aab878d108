/*
 * Key selector that returns null for every item it receives.
 */
package com.xc.air3xctaddon.ui

object DefaultItemKey : (Any) -> Any? {
    override fun invoke(index: Any): Any? {
        return null
    }
}
