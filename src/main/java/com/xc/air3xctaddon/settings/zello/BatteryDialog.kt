/*
 * Carries the battery-restriction message to show through the shared toast state.
 */
package com.xc.air3xctaddon.settings.zello

data class BatteryDialog(val message: String) : ZelloComposableBase()
