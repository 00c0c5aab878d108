/*
 * Runnable that, for kind 0, brings the XCTrack app to the front through its launch intent and
 * then closes the given activity; any other kind only closes it.
 */
package app.restore

import android.content.Intent
import android.util.Log
import com.xc.air3xctaddon.LaunchApp.LaunchActivity

class XcTrackRestorer(
    private val activity: LaunchActivity,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val intent: Intent? =
                    activity.packageManager.getLaunchIntentForPackage("org.xcontest.XCTrack")
                if (intent != null) {
                    // These flags start XCTrack in a new task when needed, or raise and reuse its
                    // existing instance rather than stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    activity.startActivity(intent)
                    Log.d("LaunchActivity", "Restored XCTrack to foreground")
                } else {
                    Log.w("LaunchActivity", "No launch intent found for org.xcontest.XCTrack")
                }
                activity.finish()
            }

            else -> {
                activity.finish()
            }
        }
    }
}
