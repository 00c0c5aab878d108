package com.xc.air3xctaddon

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import kotlinx.coroutines.launch

/**
 * Result callback for the SYSTEM_ALERT_WINDOW settings launcher.
 *
 * Continues in a coroutine on the activity scope.
 */
class SystemAlertWindowResultCallback(
    private val activity: MainActivity,
) : ActivityResultCallback<ActivityResult> {
    /**
     * The result code is not read; the step runs whatever the user chose in the settings screen.
     */
    override fun onActivityResult(result: ActivityResult) {
        activity.activityScope.launch(block = SystemAlertWindowLauncherStep(activity))
    }
}
