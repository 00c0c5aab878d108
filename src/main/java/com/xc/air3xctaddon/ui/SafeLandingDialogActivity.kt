/*
 * Shows a small overlay alert saying a safe-landing process has started, then brings XCTrack back
 * to the front and closes itself. onCreate first checks overlay permission, then turns the window
 * into a non-focusable overlay, registers a FinishReceiver for a broadcast action and sets the
 * Compose content. The three-second timer, the dismiss request and the OK button all share one
 * flag, so that restoring XCTrack and finishing happen once. onDestroy unregisters the receiver
 * when one was registered.
 */
package com.xc.air3xctaddon.ui

import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import kotlinx.coroutines.delay

class SafeLandingDialogActivity : ComponentActivity() {
    /**
     * Stays null when onCreate ends early for lack of overlay permission, and onDestroy then skips
     * unregistering.
     */
    private var finishReceiver: FinishReceiver? = null

    companion object {
        /**
         * Looks up XCTrack's launch intent and starts it; a missing app is logged as a warning and
         * any exception is logged, not rethrown, so callers always go on to finish().
         */
        fun restoreXCTrack(activity: SafeLandingDialogActivity) {
            val xcTrackPackage = "org.xcontest.XCTrack"
            try {
                val launchIntent = activity.packageManager.getLaunchIntentForPackage(xcTrackPackage)
                if (launchIntent != null) {
                    // NEW_TASK is required to start an activity into another app's task, and
                    // CLEAR_TOP brings an already running XCTrack activity forward instead of
                    // stacking a new copy.
                    launchIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    activity.startActivity(launchIntent)
                    Log.d("SafeLandingDialogActivity", "Restored XCTrack: $xcTrackPackage")
                } else {
                    Log.w("SafeLandingDialogActivity", "No launch intent found for XCTrack: $xcTrackPackage")
                }
            } catch (e: Exception) {
                Log.e("SafeLandingDialogActivity", "Failed to restore XCTrack: $xcTrackPackage", e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The overlay window type set below needs this permission, so the activity shows a toast
        // and finishes before registering anything; the return stops the rest of onCreate from
        // running after finish().
        if (!Settings.canDrawOverlays(this)) {
            Log.w("SafeLandingDialogActivity", "SYSTEM_ALERT_WINDOW permission not granted, finishing activity")
            android.widget.Toast.makeText(
                this,
                R.string.safe_landing_overlay_permission_toast,
                android.widget.Toast.LENGTH_LONG
            ).show()
            finish()
            return
        }
        // The window floats above other apps, and because it is not focusable and not touch-modal,
        // key input and touches outside it go to the app underneath.
        window.setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        window.setLayout(android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT)
        // A missing extra becomes an empty string rather than null before it is handed to the
        // receiver.
        val previousAppPackage = intent.getStringExtra("previousAppPackage") ?: ""
        Log.d("SafeLandingDialogActivity", "Received previous app package: $previousAppPackage")
        finishReceiver = FinishReceiver(this, previousAppPackage)
        val filter = IntentFilter("com.xc.air3xctaddon.FINISH_SAFE_LANDING")
        // From Android 13 a receiver registered at runtime must declare whether it is exported;
        // NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("DEPRECATION")
            registerReceiver(finishReceiver, filter)
        }
        Log.d("SafeLandingDialogActivity", "Registered finish receiver")
        setContent {
            // True means the dialog is still open. The first exit path to run sets it to false,
            // which turns the other two into no-ops; for example, tapping OK at one second means
            // the timer does nothing when it fires at three seconds.
            var confirmDismissed by androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(true) }
            // Closes the dialog on its own after three seconds and returns to XCTrack
            androidx.compose.runtime.LaunchedEffect(Unit) {
                delay(3000)
                if (!confirmDismissed) return@LaunchedEffect
                confirmDismissed = false
                Log.d("SafeLandingDialogActivity", "Confirmation dialog dismissed, finishing activity")
                SafeLandingDialogActivity.restoreXCTrack(this@SafeLandingDialogActivity)
                finish()
            }
            androidx.compose.material3.MaterialTheme {
                // Back press or dismiss requests take the same guarded exit as the OK button.
                androidx.compose.material3.AlertDialog(
                    onDismissRequest = {
                        if (confirmDismissed) {
                            confirmDismissed = false
                            SafeLandingDialogActivity.restoreXCTrack(this@SafeLandingDialogActivity)
                            finish()
                        }
                    },
                    title = {
                        androidx.compose.material3.Text(
                            text = androidx.compose.ui.res.stringResource(id = R.string.safe_landing_triggered),
                            color = androidx.compose.ui.graphics.Color.Black,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            modifier = androidx.compose.ui.Modifier.fillMaxWidth()
                        )
                    },
                    text = {
                        androidx.compose.material3.Text(
                            text = androidx.compose.ui.res.stringResource(id = R.string.safe_landing_process_started),
                            color = androidx.compose.ui.graphics.Color.Black,
                            textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                            modifier = androidx.compose.ui.Modifier.fillMaxWidth()
                        )
                    },
                    confirmButton = {
                        androidx.compose.material3.TextButton(
                            onClick = {
                                if (confirmDismissed) {
                                    confirmDismissed = false
                                    SafeLandingDialogActivity.restoreXCTrack(this@SafeLandingDialogActivity)
                                    finish()
                                }
                            },
                            colors = androidx.compose.material3.ButtonDefaults.textButtonColors(
                                containerColor = androidx.compose.ui.graphics.Color.Black,
                                contentColor = androidx.compose.ui.graphics.Color.White
                            )
                        ) {
                            androidx.compose.material3.Text(
                                text = androidx.compose.ui.res.stringResource(id = R.string.ok)
                            )
                        }
                    },
                    containerColor = androidx.compose.ui.graphics.Color.LightGray,
                    titleContentColor = androidx.compose.ui.graphics.Color.White,
                    shape = androidx.compose.foundation.shape.RoundedCornerShape(8.dp)
                )
            }
        }
    }

    /**
     * Unregistering fails if the receiver is not registered, so errors are logged and not thrown
     * while the activity is being destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        finishReceiver?.let {
            try {
                unregisterReceiver(it)
                Log.d("SafeLandingDialogActivity", "Unregistered finish receiver")
            } catch (e: Exception) {
                Log.e("SafeLandingDialogActivity", "Error unregistering finish receiver", e)
            }
        }
        Log.d("SafeLandingDialogActivity", "SafeLandingDialogActivity destroyed")
    }
}
