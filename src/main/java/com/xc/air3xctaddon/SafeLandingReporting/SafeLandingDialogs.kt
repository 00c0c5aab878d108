package com.xc.air3xctaddon.SafeLandingReporting

import android.content.Context
import android.content.Intent
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.Telegram.ACTION_SAFE_LANDING
import com.xc.air3xctaddon.Telegram.SafeLandingDialog
import com.xc.air3xctaddon.Telegram.SafeLandingDialogActivity
import kotlinx.coroutines.CoroutineScope

/** The safe-landing overlay's dialogs, as SafeLandingLambda (mode 0) draws them. */
object SafeLandingDialogs {
    /** The prompt with its countdown; "I'm OK" runs [onConfirm], a tap outside [onDismiss]. */
    @JvmStatic
    @Composable
    fun showConfirmDialog(onConfirm: () -> Any?, onDismiss: () -> Any?) =
        SafeLandingDialog({ onDismiss() }, { onConfirm() }, MaterialTheme.colorScheme)

    /** Shown once "I'm OK" was taken, until the overlay closes. */
    @JvmStatic
    @Composable
    fun showInfoDialog(onDismiss: () -> Any?) = AlertDialog(
        onDismissRequest = { onDismiss() },
        title = { Text(stringResource(R.string.safe_landing_confirmed_title)) },
        text = { Text(stringResource(R.string.safe_landing_confirmed_text)) },
        confirmButton = {}
    )
}

/**
 * "I'm OK" of the prompt: LogMonitorService stops the report on the broadcast, and the prompt
 * gives way to the confirmation; the overlay's cancel receiver closes it after 3 s.
 */
class SafeLandingConfirm(
    private val context: Context,
    scope: CoroutineScope,
    activity: SafeLandingDialogActivity,
    private val dialogVisible: MutableState<Boolean>,
    private val confirmationVisible: MutableState<Boolean>,
    compact: Boolean
) : () -> Unit {
    override fun invoke() {
        context.sendBroadcast(Intent(ACTION_SAFE_LANDING).setPackage(context.packageName))
        dialogVisible.value = false
        confirmationVisible.value = true
    }
}
