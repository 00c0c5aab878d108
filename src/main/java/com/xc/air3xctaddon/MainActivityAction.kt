/*
 * Button handlers for MainActivity's dialogs. Each call first clears the visibility flag of its
 * own dialog, then moves the first-run, exit or overlay-permission flow forward. Follow-up work
 * runs as step blocks launched on activity.activityScope. launch returns at once, so the code
 * after it runs without waiting for those steps.
 */
package com.xc.air3xctaddon

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.xc.air3xctaddon.CallbackContainer
import kotlinx.coroutines.launch

/**
 * Dialog button callbacks of MainActivity; [kind] selects the action.
 */
class MainActivityAction(
    private val activity: MainActivity,
    private val kind: Int,
) : CallbackContainer.ActionCallback {
    override fun invoke() {
        when (kind) {
            0 -> {
                activity.showInstantLiftDialog.value = false
                activity.activityScope.launch(block = FirstRunAcceptedStep())
                // Check sensor permissions before enabling InstantLift and vario sound
                val needed = ArrayList<String>()
                // BODY_SENSORS is checked on every API level, HIGH_SAMPLING_RATE_SENSORS only from
                // Android 12 (API 31). For example, on API 30 with body sensors granted the list
                // stays empty.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BODY_SENSORS)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    needed.add(Manifest.permission.BODY_SENSORS)
                    Log.d("MainActivity", "BODY_SENSORS permission needed")
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ActivityCompat.checkSelfPermission(activity, Manifest.permission.HIGH_SAMPLING_RATE_SENSORS)
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    needed.add(Manifest.permission.HIGH_SAMPLING_RATE_SENSORS)
                    Log.d("MainActivity", "HIGH_SAMPLING_RATE_SENSORS permission needed")
                }
                if (needed.isNotEmpty()) {
                    Log.d("MainActivity", "Requesting sensor permissions: ${needed.joinToString()}")
                    // Request code 103 identifies this request in the permission result. In this
                    // branch the enable step is not launched here.
                    activity.requestPermissions(needed.toTypedArray(), 103)
                } else {
                    // Every needed permission is already granted, so InstantLift and vario sound
                    // are enabled right away.
                    activity.activityScope.launch(block = EnableInstantLiftAndVarioSoundStep(activity))
                }
            }
            1 -> {
                activity.showInstantLiftDialog.value = false
                // Declining records the choice in a launched step and goes on with startup without
                // InstantLift at once, without waiting for that step.
                activity.activityScope.launch(block = FirstRunDeclinedStep())
                activity.proceedWithoutInstantLift()
            }
            2 -> {
                activity.showExitDialog.value = false
                activity.finish()
            }
            3 -> {
                activity.showOverlayPermissionDialog.value = false
                // The package: URI opens the settings screen on this app's own overlay permission
                // entry.
                val overlayIntent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${activity.packageName}"),
                )
                Log.d("MainActivity", "Requesting SYSTEM_ALERT_WINDOW for package: ${activity.packageName}")
                activity.systemAlertWindowLauncher.launch(overlayIntent)
            }
            4 -> {
                activity.showOverlayPermissionDialog.value = false
                Toast.makeText(activity, activity.getString(R.string.overlay_permission_declined), Toast.LENGTH_LONG).show()
                activity.proceedWithoutOverlay()
            }
            else -> {
                activity.showInfoDialog.value = false
            }
        }
    }
}
