/*
 * Acts as a no-argument click handler that hides the dialog or menu whose flag it holds and starts
 * one of four activities chosen by an integer code. Codes 0, 2 and 3 clear the flag before
 * starting the activity, and code 1 starts the activity first. Code 0 adds a boolean extra asking
 * the settings screen to open its task-type dialog, which is what the task selector's confirm
 * button uses.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.AboutActivity
import com.xc.air3xctaddon.configuration.ConfigActivity
import com.xc.air3xctaddon.settings.SettingsActivity
import com.xc.air3xctaddon.settings.xctrack.AddXCTrackEventActivity

/**
 * Click action that hides the dialog or menu held in [state] and opens the activity chosen by [action].
 */
internal class TaskSelectorMenuAction(
    private val context: Context,
    private val state: MutableState<Boolean>,
    private val action: Int,
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> {
                state.value = false
                val intent = Intent(context, SettingsActivity::class.java).apply {
                    putExtra("open_task_type_dialog", true)
                }
                // The held context starts the activity directly; in the task selector it comes
                // from LocalContext.
                context.startActivity(intent)
                Log.d("TaskSelector", "Navigating to SettingsActivity with SelectTaskTypeDialog")
            }
            1 -> {
                context.startActivity(Intent(context, AddXCTrackEventActivity::class.java))
                state.value = false
            }
            2 -> {
                state.value = false
                context.startActivity(Intent(context, SettingsActivity::class.java))
            }
            3 -> {
                state.value = false
                context.startActivity(Intent(context, ConfigActivity::class.java))
            }
            else -> {
                state.value = false
                context.startActivity(Intent(context, AboutActivity::class.java))
            }
        }
    }
}
