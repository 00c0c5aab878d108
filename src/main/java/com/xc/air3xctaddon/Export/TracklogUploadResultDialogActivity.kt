/*
 * Shows the tracklog upload result as a full-screen overlay window that can appear over the lock
 * screen. onCreate checks the overlay permission, configures the window and copies the intent
 * extras into Compose state fields. It then registers ResultUpdateReceiver for the update action
 * and sets the dialog content. finish() is gated by allowFinish, which every close path shown sets
 * just before calling it. onDestroy unregisters the receiver.
 */
package com.xc.air3xctaddon.Export

import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import com.xc.air3xctaddon.R

class TracklogUploadResultDialogActivity : ComponentActivity() {

    /**
     * Stays null when onCreate exits early for a missing overlay permission, so onDestroy then has
     * nothing to unregister.
     */
    private var updateReceiver: ResultUpdateReceiver? = null

    /**
     * Gate read by finish(): while false, every finish() call, from any source, only logs and the
     * activity stays open. It is set to true immediately before finish() in the permission check
     * and in both delayed close helpers.
     */
    var allowFinish = false

    // Whether the dialog was started from ControlButtons
    var isPlayedFromControlButtons = false

    // Dialog state - make accessible for updates
    val uploadingState = mutableStateOf(false)
    /**
     * These fields and uploadingState are seeded from the intent extras in onCreate; as Compose
     * state, any write to them recomposes the composables that read them.
     */
    val successState = mutableStateOf(false)
    val messageState = mutableStateOf("")
    val delaySecondsState = mutableStateOf(0)

    /**
     * Callers must set allowFinish first; otherwise this only logs and the activity remains on
     * screen.
     */
    override fun finish() {
        if (allowFinish) {
            Log.d("TracklogUploadResultDialog", "finish() called - allowFinish is true, finishing activity")
            super.finish()
        } else {
            Log.d("TracklogUploadResultDialog", "finish() called - allowFinish is false, BLOCKING finish")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d("TracklogUploadResultDialog", "onCreate() called")

        // Check for overlay permission
        if (!Settings.canDrawOverlays(this)) {
            // Without overlay permission the activity closes before any window setup, receiver
            // registration or content.
            Log.w("TracklogUploadResultDialog", "SYSTEM_ALERT_WINDOW permission not granted, finishing activity")
            Toast.makeText(this, R.string.please_restart_app_to_grant_overlay_permission, Toast.LENGTH_LONG).show()
            // Allow finish since permission is not granted and we should not show UI
            allowFinish = true
            finish()
            // Returning here skips the rest of onCreate, so updateReceiver stays null and no
            // content is ever set.
            return
        }

        // Configure window for overlay
        Log.d("TracklogUploadResultDialog", "Setting up overlay window")
        // The window type is set twice, through setType here and through params.type below, and
        // the window is sized to match its parent in both directions so the dialog covers the
        // whole screen.
        window.apply {
            @Suppress("DEPRECATION")
            setType(2038) // TYPE_APPLICATION_OVERLAY = 2038
            @Suppress("DEPRECATION")
            addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            )
            // Clearing FLAG_NOT_FOCUSABLE lets the overlay take input focus, which onResume then
            // requests for the decor view.
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

            // The LayoutParams are edited here and written back through attributes at the end, so
            // the type, the no-limits flag and the cutout mode are applied together.
            val params = attributes
            @Suppress("DEPRECATION")
            params.type = 2038 // TYPE_APPLICATION_OVERLAY = 2038
            // FLAG_LAYOUT_NO_LIMITS = 0x100 - allows window to extend beyond screen
            @Suppress("DEPRECATION")
            params.flags = params.flags or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            // layoutInDisplayCutoutMode only exists from API 28, hence the version check;
            // SHORT_EDGES lets content extend into a cutout on the short edges.
            @Suppress("DEPRECATION") // for API level >= 28
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            attributes = params
        }

        Log.d("TracklogUploadResultDialog", "Overlay window configured with proper flags")

        // Keep screen on and show when locked
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // These activity-level calls run only on API 29 and up; older versions rely on the
            // window flags added above.
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }

        // Get data from intent
        val uploading = intent.getBooleanExtra("uploading", false)
        // Missing extras fall back to defaults: false for both booleans, an empty message, zero
        // delay seconds and an empty server key, while userName stays nullable.
        val success = intent.getBooleanExtra("success", false)
        val message = intent.getStringExtra("message") ?: ""
        val delaySeconds = intent.getIntExtra("delaySeconds", 0)
        val defaultServerKey = intent.getStringExtra("serverKey") ?: ""
        val defaultUserName = intent.getStringExtra("userName")

        // Get flag from intent
        isPlayedFromControlButtons = intent.getBooleanExtra(
            "isPlayedFromControlButtons",
            false
        )

        // Enhanced logging for debugging flag propagation
        Log.d("TracklogUploadResultDialog", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        Log.d("TracklogUploadResultDialog", "FLAG CHECK: isPlayedFromControlButtons = $isPlayedFromControlButtons")
        Log.d("TracklogUploadResultDialog", "Intent extras:")
        Log.d("TracklogUploadResultDialog", "  EXTRA_UPLOADING = $uploading")
        Log.d("TracklogUploadResultDialog", "  EXTRA_SERVER_KEY = $defaultServerKey")
        Log.d("TracklogUploadResultDialog", "  EXTRA_USER_NAME = $defaultUserName")
        // This logs whether the extra exists, not its value, so false here means the intent never
        // carried it and the default false was used.
        Log.d("TracklogUploadResultDialog", "  isPlayedFromControlButtons = ${intent.hasExtra("isPlayedFromControlButtons")}")
        Log.d("TracklogUploadResultDialog", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")

        // Initialize dialog state
        uploadingState.value = uploading
        // Seeding the state before setContent means the first composition already shows the values
        // from the intent.
        successState.value = success
        messageState.value = message
        delaySecondsState.value = delaySeconds

        Log.d("TracklogUploadResultDialog", "TracklogUploadResultDialog - uploading: $uploading, success: $success, message: $message, delay: $delaySeconds, isPlayedFromControlButtons: $isPlayedFromControlButtons")

        // Register broadcast receiver for state updates
        Log.d("TracklogUploadResultDialog", "\u2550\u2550\u2550\u2550 registerUpdateReceiver() called \u2550\u2550\u2550\u2550")
        Log.d("TracklogUploadResultDialog", "Activity instance: $this")
        // The receiver is given this activity instance, whose state fields and allowFinish are
        // public.
        updateReceiver = ResultUpdateReceiver(this)
        val filter = IntentFilter("com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT")
        Log.d("TracklogUploadResultDialog", "Filter action: ${filter.getAction(0)}")

        // With RECEIVER_NOT_EXPORTED, broadcasts from other apps do not reach the receiver; the
        // filter matches only the UPDATE_UPLOAD_RESULT action.
        ContextCompat.registerReceiver(
            this,
            updateReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        Log.d("TracklogUploadResultDialog", "✓ Registered with RECEIVER_NOT_EXPORTED")

        Log.d("TracklogUploadResultDialog", "✓ Registered update receiver for action: com.xc.air3xctaddon.UPDATE_UPLOAD_RESULT")
        Log.d("TracklogUploadResultDialog", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")
        Log.d("TracklogUploadResultDialog", "onCreate COMPLETED")
        Log.d("TracklogUploadResultDialog", "updateReceiver registered: ${updateReceiver != null}")
        Log.d("TracklogUploadResultDialog", "\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550")

        setContent {
            // ResultDialogScreen is built from the activity plus the server key and user name
            // extras, and the result is invoked inside setContent as the composable content.
            ResultDialogScreen(this@TracklogUploadResultDialogActivity, defaultServerKey, defaultUserName)()
        }

        Log.d("TracklogUploadResultDialog", "onCreate() completed, content set")
    }

    override fun onStart() {
        super.onStart()
        Log.d("TracklogUploadResultDialog", "onStart() called")
    }


    override fun onDestroy() {
        Log.d("TracklogUploadResultDialog", "\u2550\u2550\u2550\u2550 onDestroy called at ${System.currentTimeMillis()} \u2550\u2550\u2550\u2550")

        super.onDestroy()


        // Always unregister receiver
        updateReceiver?.let {
            // unregisterReceiver throws for a receiver that is not registered; the catch logs that
            // instead of failing during destroy.
            try {
                unregisterReceiver(it)
                Log.d("TracklogUploadResultDialog", "Unregistered update receiver")
            } catch (e: Exception) {
                Log.e("TracklogUploadResultDialog", "Error unregistering update receiver", e)
            }
        }

        Log.d("TracklogUploadResultDialog", "TracklogUploadResultDialog destroyed")
    }

    override fun onResume() {
        super.onResume()
        // Ensure window stays on top
        @Suppress("DEPRECATION")
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )

        // Request focus to ensure we appear on top
        window.decorView.requestFocus()
        Log.d("TracklogUploadResultDialog", "TracklogUploadResultDialog resumed and brought to front")
    }

}
