/*
 * Passes the given context to SettingsRepository.initialize each time initialize is called.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import com.xc.air3xctaddon.settings.SettingsRepository

class ConfigRowInitializer(private val context: Context) {
    fun initialize() {
        SettingsRepository.initialize(context)
    }
}
