/*
 * Keeps every setting in a remembered MutableState<Any?>. The states are passed by reference to
 * the confirm action, the dialog callbacks and the enablement check, so all of them read and write
 * the same values. A one-time effect loads the stored task into these states. Four buttons each
 * open a dialog through its own show flag, and each dialog is composed only while that flag is
 * true. Because the states are untyped, every read casts, so a write of the wrong type fails at
 * the next recomposition rather than at the write.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.screen.ReportCheckAction
import com.xc.air3xctaddon.Export.DialogCallbacks
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.DialogVisibilitySetter
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.instantlift.VarioService.ServiceActionThunk
import com.xc.air3xctaddon.settings.telegram.DialogMode
import com.xc.air3xctaddon.settings.telegram.TelegramDialogs
import com.xc.air3xctaddon.sound.VolumeType

/**
 * Setup of the safe-landing report (settings hub, "Safe Landing Reporting"): the Telegram task that
 * carries the report, the SMS fallback numbers and message, the do-not-send and reminder timeouts
 * and the reminder sound. Confirm writes the SafeLandingReporting task and its LANDING config; an
 * existing task is loaded, so the setup shows again on reopening.
 */
class SafeLandingReportingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen content is supplied by ReportingScreenLambda, which is built with this
        // activity.
        setContent { ReportingScreenLambda(this, 0, 1).invoke(currentComposer, 0) }
    }

    /**
     * The states are typed Any? because safeLandingConfirmBlock takes MutableState<Any?>. The
     * unchecked casts further down reinterpret the same objects for typed callbacks.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun SafeLandingReportingScreen(onBack: functions.ActionCallback = ServiceActionThunk(this, 1)) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val taskDao = remember { AppDatabase.getDatabase(context).taskDao() }
        // The flow starts from an empty list, so on the first frame the task dialog would offer no
        // tasks until the database emits.
        val tasks = remember { taskDao.observeTasks() }.collectAsState(initial = emptyList())
        // Only SendMessageAndPosition tasks can carry the report.
        val telegramTasks = tasks.value.filter { it.taskType == "SendMessageAndPosition" }
        val enableTelegramSending = remember { mutableStateOf<Any?>(false) }
        val selectedTelegramTask = remember { mutableStateOf<Any?>(null) }
        val enableSmsFallback = remember { mutableStateOf<Any?>(false) }
        val smsPhoneNumbers = remember { mutableStateOf<Any?>(emptyList<String>()) }
        val smsAlwaysSend = remember { mutableStateOf<Any?>(false) }
        val selectedSmsMessageTitle = remember { mutableStateOf<Any?>("") }
        val selectedSmsMessageContent = remember { mutableStateOf<Any?>("") }
        // These defaults (60 do-not-send, 30 reminder, system volume at 100%, one play) stay in
        // place when no task is stored, because the effect below returns early.
        val doNotSendTimeout = remember { mutableStateOf<Any?>(60) }
        val soundFile = remember { mutableStateOf<Any?>("") }
        val volumeType = remember { mutableStateOf<Any?>(VolumeType.SYSTEM) }
        val volumePercentage = remember { mutableStateOf<Any?>(100) }
        val playCount = remember { mutableStateOf<Any?>(1) }
        val reminderTimeout = remember { mutableStateOf<Any?>(30) }
        val showTaskDialog = remember { mutableStateOf(false) }
        val showSmsDialog = remember { mutableStateOf(false) }
        val showMessageDialog = remember { mutableStateOf(false) }
        val showTimingDialog = remember { mutableStateOf(false) }

        // The stored setup: the task keeps "telegramTaskId|smsMessage" in taskData.
        LaunchedEffect(Unit) {
            // The Unit key runs this effect once per composition entry, so later edits by the user
            // are not overwritten by the stored values.
            val all = taskDao.getTasks()
            val saved = all.find { it.taskType == "SafeLandingReporting" } ?: return@LaunchedEffect
            // Given "7|Hi", this looks for task id 7. An empty or non-numeric part gives null,
            // which matches no id, so Telegram stays off.
            val telegramTask = all.find { it.id == saved.taskData.substringBefore("|").toIntOrNull() }
            enableTelegramSending.value = telegramTask != null
            selectedTelegramTask.value = telegramTask
            // Given "a,b", this gives [a, b]. An empty string splits to [""], which the filter
            // reduces to an empty list.
            smsPhoneNumbers.value = saved.smsPhoneNumbers.split(",").filter { it.isNotBlank() }
            // SMS counts as on exactly when numbers were stored, since the save writes an empty
            // string when the fallback is off.
            enableSmsFallback.value = saved.smsPhoneNumbers.isNotBlank()
            smsAlwaysSend.value = saved.smsAlwaysSend
            // The default "" covers taskData with no "|". Given "7|Hi", this gives "Hi".
            selectedSmsMessageContent.value = saved.taskData.substringAfter("|", "")
            // The save uses the Telegram task's name as taskName when one is chosen, so the title
            // is restored only when there is no Telegram task.
            selectedSmsMessageTitle.value = if (telegramTask == null) saved.taskName else ""
            doNotSendTimeout.value = saved.safeLandingDoNotSendTimeout
            soundFile.value = saved.safeLandingSoundFile
            // valueOf throws IllegalArgumentException for a name that is not a VolumeType
            // constant. The save stores .name, which round-trips.
            volumeType.value = VolumeType.valueOf(saved.safeLandingVolumeType)
            volumePercentage.value = saved.safeLandingVolumePercentage
            playCount.value = saved.safeLandingPlayCount
            reminderTimeout.value = saved.safeLandingReminderTimeout
        }

        Scaffold(topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.title_dialog_safe_landing_reporting)) },
                navigationIcon = {
                    IconButton(onClick = { onBack() }) { Icon(Icons.Filled.ArrowBack, stringResource(R.string.back)) }
                }
            )
        }) { padding ->
            Column(
                modifier = Modifier.padding(padding).padding(16.dp).fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                SwitchRow(stringResource(R.string.safe_landing_telegram_switch), enableTelegramSending.value as Boolean) {
                    enableTelegramSending.value = it
                }
                // Choosing a task is possible only while the Telegram switch is on.
                Button(
                    onClick = DialogVisibilitySetter(20, showTaskDialog),
                    enabled = enableTelegramSending.value as Boolean,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text((selectedTelegramTask.value as Task?)?.taskName ?: stringResource(R.string.safe_landing_select_telegram_task))
                }
                // Turning the fallback on needs a ready SIM (ReportCheckAction kind 4).
                SwitchRow(stringResource(R.string.safe_landing_sms_switch), enableSmsFallback.value as Boolean) { on ->
                    ReportCheckAction(null, context, enableSmsFallback, 4)(on)
                }
                // This cast requires that every writer of this state stores a List<String>.
                val numbers = smsPhoneNumbers.value as List<String>
                Button(
                    onClick = DialogVisibilitySetter(21, showSmsDialog),
                    enabled = enableSmsFallback.value as Boolean,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Shows the chosen numbers joined by ", ", or the prompt text when there are
                    // none.
                    Text(if (numbers.isEmpty()) stringResource(R.string.safe_landing_sms_numbers_button) else numbers.joinToString(", "))
                }
                Button(
                    onClick = DialogVisibilitySetter(22, showMessageDialog),
                    enabled = enableSmsFallback.value as Boolean,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    val content = selectedSmsMessageContent.value as String
                    Text(content.ifEmpty { stringResource(R.string.safe_landing_select_sms_message) })
                }
                Button(onClick = DialogVisibilitySetter(19, showTimingDialog), modifier = Modifier.fillMaxWidth()) {
                    // The label is formatted with both timeouts, so both states must hold an Int.
                    Text(stringResource(R.string.safe_landing_timing_button, doNotSendTimeout.value as Int, reminderTimeout.value as Int))
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton(onClick = { onBack() }) { Text(stringResource(R.string.cancel)) }
                    // remember without keys builds the action once. It holds the state objects
                    // rather than their values, so a later click still sees the current settings.
                    val confirm = remember {
                            SafeLandingConfirmAction(
                                scope, 0, { onBack() }, taskDao, selectedSmsMessageContent, selectedTelegramTask,
                                smsPhoneNumbers, smsAlwaysSend, enableTelegramSending, enableSmsFallback,
                                selectedSmsMessageTitle, doNotSendTimeout, soundFile, volumeType, volumePercentage,
                                playCount, reminderTimeout, context
                            )
                        }
                    // DialogCallbacks recomputes the enabled flag on every recomposition from the
                    // five states, cast to typed views of the same objects.
                    Button(
                        onClick = { confirm() },
                        enabled = DialogCallbacks(
                            enableTelegramSending as MutableState<Boolean>, enableSmsFallback as MutableState<Boolean>,
                            selectedTelegramTask as MutableState<Task?>, smsPhoneNumbers as MutableState<List<String>>,
                            selectedSmsMessageContent as MutableState<String>
                        )() as Boolean
                    ) {
                        Text(stringResource(R.string.confirm_button_text))
                    }
                }
            }
        }

        // The dialog leaves composition as soon as its flag turns false, which drops its internal
        // state.
        if (showTaskDialog.value) {
            TaskSelectionDialog(
                telegramTasks, selectedTelegramTask.value as Task?,
                FormInputCallbacks(1, selectedTelegramTask, showTaskDialog as MutableState<Any?>),
                DialogVisibilitySetter(16, showTaskDialog)
            )
        }
        if (showSmsDialog.value) {
            // The same callback class serves the message dialog below, built with a different mode
            // number and different states.
            val onConfirm = SafeLandingSmsCallback(smsPhoneNumbers, smsAlwaysSend, showSmsDialog as MutableState<Any?>, 0)
            MediaPlaybackHelper.SMSFallbackDialog(
                { numbers, alwaysSend -> onConfirm(numbers, alwaysSend) },
                DialogVisibilitySetter(17, showSmsDialog),
                smsPhoneNumbers.value as List<String>,
                smsAlwaysSend.value as Boolean,
                enableTelegramSending.value == true && selectedTelegramTask.value != null
            )
        }
        if (showMessageDialog.value) {
            TelegramDialogs.AddSelectMessageDialog(
                SafeLandingSmsCallback(selectedSmsMessageTitle, selectedSmsMessageContent, showMessageDialog as MutableState<Any?>, 1),
                DialogVisibilitySetter(18, showMessageDialog),
                DialogMode.SELECT_MESSAGE
            )
        }
        if (showTimingDialog.value) {
            // This callback receives all six timing and sound states plus the dialog flag, and it
            // is rebuilt on each recomposition while the dialog is shown.
            val onConfirm = SafeLandingStateUpdater(
                doNotSendTimeout, soundFile, volumeType, volumePercentage, playCount, reminderTimeout,
                showTimingDialog as MutableState<Any?>
            )
            // The lambda only forwards the seven values to the updater. The current values are
            // passed in as the dialog's starting point.
            MediaPlaybackHelper.SafeLandingDialog(
                { enabled, doNotSend, file, type, volume, count, reminder -> onConfirm(enabled, doNotSend, file, type, volume, count, reminder) },
                DialogVisibilitySetter(15, showTimingDialog),
                true,
                doNotSendTimeout.value as Int,
                soundFile.value as String,
                volumeType.value as VolumeType,
                volumePercentage.value as Int,
                playCount.value as Int,
                reminderTimeout.value as Int,
                null,
                {},
                {}
            )
        }
    }

    /** The Telegram tasks to carry the report; the chosen one is marked. */
    @Composable
    fun TaskSelectionDialog(tasks: List<Task>, selectedTask: Task?, onTaskSelected: (Any?) -> Any, onDismiss: () -> Unit) {
        // Tapping outside the dialog and pressing Cancel both go through onDismiss. A tap on a
        // list item goes to onTaskSelected instead.
        AlertDialog(
            onDismissRequest = onDismiss,
            title = { Text(stringResource(R.string.safe_landing_select_telegram_task)) },
            text = { TaskListContent(tasks, { onTaskSelected(it) }, selectedTask) },
            confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } }
        )
    }

    @Composable
    private fun SwitchRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
        // The whole row handles toggling. The Switch gets a null onCheckedChange, so it only
        // displays the state and a tap is handled once, by the row.
        Row(Modifier.fillMaxWidth().toggleable(checked, onValueChange = onCheckedChange), verticalAlignment = Alignment.CenterVertically) {
            Switch(checked = checked, onCheckedChange = null)
            Text(label, style = MaterialTheme.typography.body1)
        }
    }

    companion object {
        const val STATE = 0
    }
}
