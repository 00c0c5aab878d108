/*
 * Builds the one-line label for a configured task button. The task type picks a localized format,
 * which is filled from taskName, taskData or a looked-up Task. Unknown or incomplete cases fall
 * back to the not-set string. The label is recomputed on each composition, and
 * validationState.value is read during it, so the label follows changes to that state. The result
 * fills the row width and is cut to one line with an ellipsis.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.Task

class TaskButtonLabel(
    private val taskType: String,
    private val taskData: String,
    private val taskName: String?,
    private val tasks: ArrayList<Task>,
    private val validationState: State<EventConfig?>,
    private val launchInBackground: Boolean?
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // For the name-based types, a null taskName yields not set through the elvis operator. An
        // empty name is still passed into the format.
        val label = when (taskType) {
            "SendMessageAndPosition" -> taskName?.let {
                stringResource(R.string.task_send_message_and_position_format, it)
            } ?: stringResource(R.string.task_not_set)
            "SendMessageAndPositionSafeLanding" -> taskName?.let {
                stringResource(R.string.task_send_message_and_position_safe_landing_format, it)
            } ?: stringResource(R.string.task_not_set)
            "ExportTracklog" -> taskName?.let {
                // Only the exact value "dhv" is replaced by a localized name. Any other taskData
                // value is shown as stored.
                val formatDisplay = if (taskData == "dhv") stringResource(R.string.task_format_dhv) else taskData
                stringResource(R.string.task_export_tracklog_format, formatDisplay, it)
            } ?: stringResource(R.string.task_not_set)
            "SafeLandingReporting" -> taskName?.let {
                stringResource(R.string.task_safe_landing_reporting_format, it)
            } ?: stringResource(R.string.task_not_set)
            "Sound" -> if (taskData.isNotEmpty()) {
                taskData
            } else {
                stringResource(R.string.task_not_set)
            }
            "SendTelegramMessage" -> taskName?.let {
                // The safety wording is chosen only when a config is present and its
                // safeLandingEnabled is true. A null state counts as false.
                val isSafeLandingWhenTakeoff = validationState.value?.safeLandingEnabled == true
                if (isSafeLandingWhenTakeoff) {
                    stringResource(R.string.task_send_telegram_message_with_safety_feature_format, it)
                } else {
                    stringResource(R.string.task_send_telegram_message_format, it)
                }
            } ?: stringResource(R.string.task_not_set)
            "SendTelegramPosition" -> taskName?.let {
                stringResource(R.string.task_send_telegram_position_format, it)
            } ?: stringResource(R.string.task_not_set)
            "LaunchApp" -> {
                
                // LaunchApp ignores taskName and takes the first task matching type, data and
                // background flag. If none matches all three, the label is not set.
                val task = tasks.find { 
                    it.taskType == taskType && it.taskData == taskData && it.launchInBackground == launchInBackground 
                }
                if (task != null) {
                    // The found task's own flag picks background or foreground wording, and its
                    // taskName fills the first format argument.
                    val backgroundLabel = if (task.launchInBackground) stringResource(R.string.background_label) else stringResource(R.string.foreground_label)
                    stringResource(R.string.task_launch_app_format, task.taskName, backgroundLabel)
                } else {
                    stringResource(R.string.task_not_set)
                }
            }
            "START_STOP_INSTANT_VARIO_TOGGLE" -> {
                stringResource(R.string.task_toggle_instant_vario)
            }
            "START_INSTANT_VARIO" -> {
                stringResource(R.string.task_start_instant_vario)
            }
            "STOP_INSTANT_VARIO" -> {
                stringResource(R.string.task_stop_instant_vario)
            }
            "TOGGLE_WEAKLIFT" -> {
                stringResource(R.string.task_toggle_weaklift)
            }
            "ZELLO_PTT" -> {
                stringResource(R.string.task_zello_ptt)
            }
            else -> stringResource(R.string.task_not_set)
        }
        
        Text(
            text = label,
            modifier = Modifier.fillMaxWidth(),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}
