/*
 * Content-type function that throws NullPointerException for every index it receives.
 */
package com.xc.air3xctaddon.Telegram

object ItemsDefaultContentType : (Int) -> Any? {
    override fun invoke(index: Int): Any? = throw NullPointerException()
}
