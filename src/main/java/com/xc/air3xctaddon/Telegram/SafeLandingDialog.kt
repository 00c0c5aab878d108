package com.xc.air3xctaddon.Telegram

import android.app.Activity
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R
import kotlinx.coroutines.delay

/** The safe-landing overlay's greens: dark for buttons and titles, light for containers. */
val DarkGreen = Color(0xFF1B5E20)
val LightGreen = Color(0xFFC8E6C9)

/**
 * "I'm OK" of the overlay: LogMonitorService stops the report timer and the reminder sound on this
 * broadcast, as on the notification's action.
 */
const val ACTION_SAFE_LANDING = "com.xc.air3xctaddon.CANCEL_SAFE_LANDING"

/** Seconds until the report goes out, handed to SafeLandingDialogActivity by the service. */
const val EXTRA_TIMEOUT = "doNotSendTimeout"

/**
 * The prompt over XCTrack after landing: counts down to the report; "I'm OK" ([onConfirm]) stops it,
 * closing the prompt ([onDismiss]) leaves the report running.
 */
@Composable
fun SafeLandingDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, colorScheme: ColorScheme) {
    val activity = LocalContext.current as? Activity
    val seconds = remember { mutableIntStateOf(activity?.intent?.getIntExtra(EXTRA_TIMEOUT, 0) ?: 0) }
    LaunchedEffect(Unit) {
        while (seconds.intValue > 0) {
            delay(1000L)
            seconds.intValue--
        }
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.safe_landing_prompt_title)) },
        text = {
            Text(
                if (seconds.intValue > 0) stringResource(R.string.safe_landing_prompt_countdown, seconds.intValue)
                else stringResource(R.string.safe_landing_prompt_sending)
            )
        },
        confirmButton = { Button(onClick = onConfirm) { Text(stringResource(R.string.safe_landing_im_ok)) } },
        containerColor = colorScheme.primaryContainer,
        titleContentColor = colorScheme.onPrimaryContainer,
        textContentColor = colorScheme.onPrimaryContainer
    )
}
