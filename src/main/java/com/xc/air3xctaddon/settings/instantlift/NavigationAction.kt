/*
 * Click handler that starts a screen chosen by an integer variant: 0 opens sound configuration, 1
 * opens lift detection configuration, and any other value opens the home screen.
 */
package com.xc.air3xctaddon.settings.instantlift

import android.content.Context
import android.content.Intent
import com.xc.air3xctaddon.instantlift.LiftDetectionConfigActivity
import com.xc.air3xctaddon.instantlift.SoundConfigActivity

class NavigationAction(private val context: Context, private val variant: Int) : () -> Unit {
    override fun invoke() {
        when (variant) {
            0 -> {
                context.startActivity(Intent(context, SoundConfigActivity::class.java))
            }
            1 -> {
                context.startActivity(Intent(context, LiftDetectionConfigActivity::class.java))
            }
            else -> {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                // Assigning flags replaces any flags set earlier, so the home intent carries
                // FLAG_ACTIVITY_NEW_TASK and starts in its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }
}
