/*
 * Wraps an action code and target as a no-argument click handler: code 0 opens Telegram settings,
 * 1 starts the app-config screen for a result, anything else invokes target as a lambda.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import android.content.Intent
import com.xc.air3xctaddon.settings.telegram.TelegramSettingsActivity

class SettingsClickAction(
    private val action: Int,
    private val target: Any
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Codes 0 and 1 require target to be a SettingsActivity, or the cast throws.
        when (action) {
            0 -> (target as SettingsActivity).startActivity(Intent((target as Context), TelegramSettingsActivity::class.java))
            1 -> (target as SettingsActivity).taskResultLauncher.launch(Intent((target as Context), LaunchAppConfigActivity::class.java))
            else -> (target as () -> Unit).invoke()
        }
    }
}
