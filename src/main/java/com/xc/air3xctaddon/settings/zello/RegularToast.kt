/*
 * Regular toast payload: message text and a duration, as a ZelloComposableBase subtype.
 */
package com.xc.air3xctaddon.settings.zello

data class RegularToast(
    val message: String,
    val duration: Long
) : ZelloComposableBase() {
    override fun toString(): String = "Regular(message=$message, duration=$duration)"
}
