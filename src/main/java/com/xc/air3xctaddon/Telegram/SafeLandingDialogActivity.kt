/*
 * Shows a full-screen overlay dialog that asks the user to confirm a safe landing, and keeps the
 * activity open until an exit path sets allowFinish. onCreate checks the overlay permission and
 * sets up the window to appear over the lock screen and keep the screen on. It then registers the
 * cancel and finish broadcast receivers and renders Compose UI driven by dialogVisible and
 * confirmationVisible. Confirming broadcasts ACTION_SAFE_LANDING and switches to a progress
 * dialog. A user cancel or a CANCEL_SAFE_LANDING broadcast waits 3 seconds, broadcasts
 * FINISH_SAFE_LANDING and finishes, and onDestroy unregisters both receivers.
 */
package com.xc.air3xctaddon.Telegram

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.lifecycleScope
import com.xc.air3xctaddon.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SafeLandingDialogActivity : ComponentActivity() {
    /**
     * Compose state read in setContent and also written by the cancel receiver; it starts true so
     * the prompt appears on first composition.
     */
    @JvmField val dialogVisible = mutableStateOf(true)
    /**
     * Set true after a confirm or a cancel broadcast to show the progress dialog, and set false
     * again when the cancel path's 3-second delay ends.
     */
    @JvmField val confirmationVisible = mutableStateOf(false)
    private var cancelReceiver: BroadcastReceiver? = null
    private var finishReceiver: BroadcastReceiver? = null
    /**
     * Gate checked by the finish() override; every exit path sets it to true immediately before
     * calling finish.
     */
    private var allowFinish = false

    /**
     * While allowFinish is false every finish() call is ignored, including the one made by default
     * back handling, so the dialog cannot be closed by ordinary means.
     */
    override fun finish() {
        if (allowFinish) {
            Log.d("SafeLandingDialogActivity", "finish() called - allowFinish is true, finishing activity")
            super.finish()
        } else {
            Log.d("SafeLandingDialogActivity", "finish() called - allowFinish is false, BLOCKING finish")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Settings.canDrawOverlays exists only from M, so on older releases the overlay window
        // type is applied without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Log.w("SafeLandingDialogActivity", "SYSTEM_ALERT_WINDOW permission not granted, finishing activity")
                Toast.makeText(
                    this,
                    R.string.error_overlay_permission_required,
                    Toast.LENGTH_LONG
                ).show()
                // The flag must be set first or the overridden finish() would swallow this call;
                // the return skips receiver registration, so onDestroy finds both receivers null.
                allowFinish = true
                finish()
                return
            }
        }

        val window = window
        // TYPE_APPLICATION_OVERLAY draws this window above other apps, which needs the permission
        // checked above.
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)

        window.addFlags(
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
            WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
        )

        // Clearing these flags lets the window take focus and receive input.
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        )

        window.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )

        // The attributes are written back through window.attributes so the window manager applies
        // the changed type and flags.
        val layoutParams = window.attributes
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        layoutParams.flags = layoutParams.flags or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
        window.attributes = layoutParams

        Log.d("SafeLandingDialogActivity", "Overlay window configured with proper flags")

        // The package name is only logged and is not used anywhere else in this class.
        val previousAppPackage = intent.getStringExtra("previousAppPackage")
        Log.d("SafeLandingDialogActivity", "Received previous app package: ${previousAppPackage ?: ""}")

        // From Q the activity-level lock-screen calls are made as well as the window flags added
        // above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        }

        // Both receivers are registered before any UI exists, so a cancel or finish broadcast sent
        // early still reaches this activity.
        registerCancelReceiver()
        registerFinishReceiver()

        setContent {
            val context = LocalContext.current
            // Unlike the two field states, this flag lives only in the composition, so the
            // broadcast receivers cannot change it.
            val cancelConfirmationVisible = remember { mutableStateOf(false) }
            val isDarkTheme = isSystemInDarkTheme()
            val colorScheme = if (isDarkTheme) {
                darkColorScheme(
                    primary = DarkGreen,
                    onPrimary = Color.White,
                    primaryContainer = LightGreen,
                    onPrimaryContainer = DarkGreen,
                    secondary = DarkGreen,
                    onSecondary = Color.White,
                    background = Color(0xFF121212),
                    onBackground = Color.White,
                    surface = Color(0xFF1E1E1E),
                    onSurface = Color.White,
                )
            } else {
                lightColorScheme(
                    primary = DarkGreen,
                    onPrimary = Color.White,
                    primaryContainer = LightGreen,
                    onPrimaryContainer = DarkGreen,
                    secondary = DarkGreen,
                    onSecondary = Color.White,
                    background = Color.White,
                    onBackground = Color.Black,
                    surface = Color.White,
                    onSurface = Color.Black,
                )
            }

            MaterialTheme(colorScheme = colorScheme) {
                // onDismiss hides the prompt and starts the delayed close below. onConfirm sends
                // ACTION_SAFE_LANDING limited to this app's package and shows the progress dialog.
                // It sets allowFinish without calling finish, so the activity stays open until a
                // broadcast or another finish() call closes it.
                if (dialogVisible.value) {
                    SafeLandingDialog(
                        onDismiss = {
                            Log.d("SafeLandingDialogActivity", "Dialog cancelled")
                            dialogVisible.value = false
                            cancelConfirmationVisible.value = true
                        },
                        onConfirm = {
                            Log.d("SafeLandingDialogActivity", "User confirmed safe landing")

                            val safeLandingIntent = Intent().setPackage(context.packageName).apply {
                                action = ACTION_SAFE_LANDING
                            }
                            context.sendBroadcast(safeLandingIntent)
                            Log.d("SafeLandingDialogActivity", "Triggered safe landing action")

                            dialogVisible.value = false
                            confirmationVisible.value = true

                            allowFinish = true
                        },
                        colorScheme = colorScheme
                    )
                }

                if (cancelConfirmationVisible.value) {
                    // After a user cancellation, wait 3 seconds, then notify listeners and close
                    LaunchedEffect(Unit) {
                        // The Unit key makes this coroutine run once while the branch stays
                        // composed; leaving the composition before 3000 ms cancels it, so no
                        // broadcast is sent.
                        Log.d("SafeLandingDialogActivity", "Starting 3-second confirmation display delay")
                        delay(3000L)
                        Log.d("SafeLandingDialogActivity", "3-second delay completed, sending FINISH broadcast and finishing")
                        cancelConfirmationVisible.value = false

                        // The broadcast names no package; this activity's own finish receiver also
                        // gets it and calls finish() again, which is harmless once allowFinish is
                        // true.
                        val finishIntent = Intent("com.xc.air3xctaddon.FINISH_SAFE_LANDING")
                        context.sendBroadcast(finishIntent)
                        Log.d("SafeLandingDialogActivity", "Sent FINISH_SAFE_LANDING broadcast after user cancellation")

                        allowFinish = true
                        this@SafeLandingDialogActivity.finish()
                    }
                }

                if (confirmationVisible.value) {
                    // With no buttons and an empty dismiss handler, this dialog disappears only
                    // when confirmationVisible becomes false or the activity finishes.
                    AlertDialog(
                        onDismissRequest = { },
                        title = { Text("Safe Landing Started") },
                        text = { Text("Safe landing in progress, uplink only mode. Tap outside to cancel.") },
                        confirmButton = { },
                        containerColor = colorScheme.surface,
                        titleContentColor = colorScheme.onSurface,
                        textContentColor = colorScheme.onSurface
                    )
                }
            }
        }
    }

    private fun registerCancelReceiver() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The state changes and the coroutine launch run on the UI thread; a
                // lifecycleScope coroutine is cancelled if the activity is destroyed within the 3
                // seconds, so then no FINISH broadcast is sent.
                runOnUiThread {
                    dialogVisible.value = false
                    confirmationVisible.value = true
                    // Keep the confirmation on screen for 3 seconds before closing
                    lifecycleScope.launch {
                        delay(3000L)
                        Log.d("SafeLandingDialogActivity", "3-second delay completed after notification click")
                        confirmationVisible.value = false

                        // Other listeners are told the dialog is closing; this activity's finish
                        // receiver hears the broadcast as well.
                        sendBroadcast(Intent("com.xc.air3xctaddon.FINISH_SAFE_LANDING"))
                        Log.d("SafeLandingDialogActivity", "Sent FINISH_SAFE_LANDING broadcast after notification cancellation")

                        allowFinish = true
                        finish()
                    }
                }
            }
        }
        cancelReceiver = receiver
        val cancelFilter = IntentFilter("com.xc.air3xctaddon.CANCEL_SAFE_LANDING")
        // From Tiramisu, a runtime-registered receiver must declare an export flag, and
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                receiver,
                cancelFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(receiver, cancelFilter)
        }
        Log.d("SafeLandingDialogActivity", "Registered cancel receiver for ACTION_CANCEL_SAFE_LANDING")
    }

    private fun registerFinishReceiver() {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Another component asked this dialog to close
                allowFinish = true
                // Both delayed cancel paths also end here through their own FINISH_SAFE_LANDING
                // broadcast, so finish() may run twice; the second call finds allowFinish already
                // true.
                finish()
            }
        }
        finishReceiver = receiver
        val finishFilter = IntentFilter("com.xc.air3xctaddon.FINISH_SAFE_LANDING")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                receiver,
                finishFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(receiver, finishFilter)
        }
        Log.d("SafeLandingDialogActivity", "Registered finish receiver")
    }

    override fun onDestroy() {
        super.onDestroy()

        // unregisterReceiver throws if the receiver is not registered, so each call is guarded and
        // only logs failures; both fields stay null if onCreate returned early.
        cancelReceiver?.let {
            try {
                unregisterReceiver(it)
                Log.d("SafeLandingDialogActivity", "Unregistered cancel receiver")
            } catch (e: Exception) {
                Log.e("SafeLandingDialogActivity", "Error unregistering cancel receiver", e)
            }
        }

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

    override fun onResume() {
        super.onResume()
        // Adds keep-screen-on again on every resume, although onCreate already set the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        Log.d("SafeLandingDialogActivity", "SafeLandingDialogActivity resumed and brought to front")
    }
}
