/*
 * Warning toast payload: message text and a duration, as a ZelloComposableBase subtype.
 */
package com.xc.air3xctaddon.settings.zello

data class WarningToast(
    val message: String,
    val duration: Long
) : ZelloComposableBase() {
    override fun toString(): String = "Warning(message=$message, duration=$duration)"
}
