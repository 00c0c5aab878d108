/*
 * Starts one settings sub-screen chosen by `kind` from the stored context and logs the click. Kind
 * 0 opens vario sound settings, 1 opens Zello configuration and 2 opens safe-landing reporting.
 * Any other value opens tracklog export. The plain Intent carries no flags, so it relies on being
 * given a context that can start activities.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import android.content.Intent
import com.xc.air3xctaddon.settings.SafeLandingReporting.SafeLandingReportingActivity
import com.xc.air3xctaddon.settings.exporttracklog.ExportTracklogActivity
import com.xc.air3xctaddon.settings.instantlift.InstantLiftAndVarioSoundActivity
import com.xc.air3xctaddon.settings.zello.ZelloConfigurationActivity

class SettingsButtonClickListener(private val context: Context, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val intent = Intent(context, InstantLiftAndVarioSoundActivity::class.java)
                context.startActivity(intent)
                android.util.Log.d("SettingsScreen", "Vario button clicked")
            }
            1 -> {
                val intent = Intent(context, ZelloConfigurationActivity::class.java)
                context.startActivity(intent)
                android.util.Log.d("SettingsScreen", "Zello Configuration button clicked")
            }
            2 -> {
                val intent = Intent(context, SafeLandingReportingActivity::class.java)
                context.startActivity(intent)
                android.util.Log.d("SettingsScreen", "Safe Landing Reporting button clicked")
            }
            else -> {
                val intent = Intent(context, ExportTracklogActivity::class.java)
                context.startActivity(intent)
                android.util.Log.d("SettingsScreen", "Export Tracklog button clicked")
            }
        }
    }
}
