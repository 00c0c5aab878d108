package com.xc.air3xctaddon.settings

import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

/** Result of the launch-app screen; the task list follows the database, so only a log remains. */
class TaskResultCallback(private val activity: SettingsActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) Log.d("SettingsActivity", "Launch app task saved")
    }
}
