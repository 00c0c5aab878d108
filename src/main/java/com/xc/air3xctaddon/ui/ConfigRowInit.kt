/*
 * Passes the given context to SettingsRepository.initialize and does nothing else.
 */
package com.xc.air3xctaddon.ui

import android.content.Context
import com.xc.air3xctaddon.settings.SettingsRepository

fun initConfigRow(context: Context) {
    SettingsRepository.initialize(context)
}
