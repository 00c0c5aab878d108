package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState

// HOOK (issue 5): the activities are named by class name until issues 6 and 10 bring them into
// the build; then this goes back to Intent(context, X::class.java).
/**
 * Click action that hides the dialog or menu held in [state] and opens the activity chosen by [action].
 */
internal class TaskSelectorMenuAction(
    private val context: Context,
    private val state: MutableState<Boolean>,
    private val action: Int,
) : () -> Unit {
    /**
     * Every branch clears [state], so the menu or dialog is hidden whichever screen is opened.
     */
    override fun invoke() {
        when (action) {
            0 -> {
                state.value = false
                val intent = Intent().setClassName(context, "com.xc.air3xctaddon.settings.SettingsActivity").apply {
                    // This extra asks SettingsActivity to open its task type dialog on arrival;
                    // the other branches start their activity with no extras.
                    putExtra("open_task_type_dialog", true)
                }
                context.startActivity(intent)
                Log.d("TaskSelector", "Navigating to SettingsActivity with SelectTaskTypeDialog")
            }
            1 -> {
                context.startActivity(Intent().setClassName(context, "com.xc.air3xctaddon.settings.xctrack.AddXCTrackEventActivity"))
                state.value = false
            }
            2 -> {
                state.value = false
                context.startActivity(Intent().setClassName(context, "com.xc.air3xctaddon.settings.SettingsActivity"))
            }
            3 -> {
                state.value = false
                context.startActivity(Intent().setClassName(context, "com.xc.air3xctaddon.configuration.ConfigActivity"))
            }
            else -> {
                // Any action value outside 0 to 3 opens the About screen.
                state.value = false
                context.startActivity(Intent().setClassName(context, "com.xc.air3xctaddon.AboutActivity"))
            }
        }
    }
}
