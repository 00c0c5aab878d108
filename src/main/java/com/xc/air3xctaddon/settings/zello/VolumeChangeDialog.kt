/*
 * Dialog payload holding only its message, as a ZelloComposableBase subtype.
 */
package com.xc.air3xctaddon.settings.zello

data class VolumeChangeDialog(
    val message: String
) : ZelloComposableBase() {
    override fun toString(): String = "ZelloVolumeChangeDialog(message=$message)"
}
