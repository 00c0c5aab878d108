/*
 * Wraps the confirm button handler as a no-argument function object. Calling it logs the click,
 * then launches safeLandingConfirmBlock in the given scope with the mode, the finish callback, the
 * DAO, every settings holder and the context. The holders themselves are passed rather than their
 * values, so the block sees whatever they hold when it runs.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.TaskDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SafeLandingConfirmAction(
        val coroutineScope: CoroutineScope,
        val mode: Int,
        val onFinish: () -> Unit,
        val taskDao: TaskDao,
        val selectedSmsMessageContent: MutableState<Any?>,
        val selectedTelegramTask: MutableState<Any?>,
        val smsPhoneNumbers: MutableState<Any?>,
        val smsAlwaysSend: MutableState<Any?>,
        val enableTelegramSending: MutableState<Any?>,
        val enableSmsFallback: MutableState<Any?>,
        val selectedSmsMessageTitle: MutableState<Any?>,
        val safeLandingDoNotSendTimeout: MutableState<Any?>,
        val safeLandingSoundFile: MutableState<Any?>,
        val safeLandingVolumeType: MutableState<Any?>,
        val safeLandingVolumePercentage: MutableState<Any?>,
        val safeLandingPlayCount: MutableState<Any?>,
        val safeLandingReminderTimeout: MutableState<Any?>,
        val context: Context,
) : () -> Any? {
    override fun invoke(): Any? {
        Log.d("SafeLandingReportingActivity", "Confirm button clicked")
        // launch returns at once, so invoke returns before the confirm block has run. invoke never
        // calls onFinish itself; it only hands it to the block.
        coroutineScope.launch {
            safeLandingConfirmBlock(
                mode,
                onFinish,
                taskDao,
                selectedSmsMessageContent,
                selectedTelegramTask,
                smsPhoneNumbers,
                smsAlwaysSend,
                enableTelegramSending,
                enableSmsFallback,
                selectedSmsMessageTitle,
                safeLandingDoNotSendTimeout,
                safeLandingSoundFile,
                safeLandingVolumeType,
                safeLandingVolumePercentage,
                safeLandingPlayCount,
                safeLandingReminderTimeout,
                context,
            )
        }
        // Unit is returned only to satisfy the () -> Any? signature.
        return Unit
    }
}
