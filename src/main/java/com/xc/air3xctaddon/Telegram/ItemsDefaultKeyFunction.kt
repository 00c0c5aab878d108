/*
 * Key function that maps every item, null included, to null.
 */
package com.xc.air3xctaddon.Telegram

object ItemsDefaultKeyFunction : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
