/*
 * A stateless function object that ignores its argument and always returns null.
 */
package com.xc.air3xctaddon.settings.telegram

object ItemKeyCallback : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? = null

}
