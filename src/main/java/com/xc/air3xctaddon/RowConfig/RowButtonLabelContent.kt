/*
 * Renders a small button label picked by an integer branch, reading an untyped MutableState and
 * casting its value to the type that branch expects. Branches 0 and 3 read a Boolean, 1 a nullable
 * Task, 2 a List, 4 and 5 hand the whole state to ExportTracklogActivity.isStateTrue, and every
 * other branch reads a String. If the value's type does not match its branch, composing the label
 * throws ClassCastException.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.settings.exporttracklog.ExportTracklogActivity

/**
 * The suppression covers the unchecked casts of the state to MutableState<Boolean> in branches 4
 * and 5.
 */
@Suppress("UNCHECKED_CAST")
class RowButtonLabelContent(
    val branch: Int,
    val state: MutableState<*>
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        when (branch) {
            // The Boolean picks the connected or the sign-in text, which is then filled into the
            // TelegramGroup format string and drawn at 12sp.
            0 -> Text(
                text = stringResource(
                    R.string.TelegramGroup,
                    if (state.value as Boolean) stringResource(R.string.connected) else stringResource(R.string.signIn)
                ), fontSize = 12.sp
            )
            1 -> {
                Text(
                    text = if (state.value != null) {
                        // A null value goes to the else branch; a Task whose taskName is null is
                        // filled in as an empty string.
                        val value = state.value as Task?
                        val taskName = value?.taskName ?: ""
                        stringResource(id = R.string.select_task, taskName)
                    } else {
                        stringResource(R.string.click_to_select_task)
                    }
                )
            }
            2 -> {
                Text(
                    text = if ((state.value as List<*>).isNotEmpty()) {
                        // The list size becomes the format argument, so three profiles show the
                        // count 3; an empty list shows optional_info instead.
                        stringResource(R.string.select_profile_count, (state.value as List<*>).size)
                    } else {
                        stringResource(R.string.optional_info)
                    }
                )
            }
            3 -> {
                Text(
                    text = if (state.value as Boolean) stringResource(R.string.start_flight) else stringResource(
                        R.string.select_active_task
                    )
                )
            }
            4 -> {
                Text(
                    text = if (ExportTracklogActivity.isStateTrue(state as MutableState<Boolean>)) stringResource(R.string.button_true) else stringResource(
                        R.string.button_false
                    )
                )
            }
            5 -> {
                Text(
                    text = if (ExportTracklogActivity.isStateTrue(state as MutableState<Boolean>)) stringResource(R.string.button_true) else stringResource(
                        R.string.button_false
                    )
                )
            }
            else->{
                // An empty string falls back to the app name; any other string fills the
                // customTitle format, clipped to one line.
                Text(
                    text = if ((state.value as String).isEmpty()) stringResource(
                        R.string.app_name
                    ) else stringResource(
                        R.string.customTitle, (state.value as String)
                    ), maxLines = 1
                )
            }
        }
    }
}
