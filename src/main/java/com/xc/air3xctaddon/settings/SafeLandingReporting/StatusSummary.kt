/*
 * Shows a heading and an optional detail line for the latest test SMS attempt. Unlike StatusRow,
 * it takes MutableState values and reads them while composing, so it redraws whenever the sender
 * or the result callback changes them. The detail line shows whatever text was last stored in
 * message.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

class StatusSummary(
    private val isSuccess: MutableState<Boolean>,
    private val message: MutableState<String>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A false isSuccess always gives the failure heading, so before any result arrives the
            // summary reads as failed.
            val statusText = if (isSuccess.value) {
                stringResource(R.string.test_sms_sent_msg)
            } else {
                stringResource(R.string.test_sms_sending_failed)
            }

            val statusColor = if (isSuccess.value) {
                Color(0xFF4CAF50)
            } else {
                MaterialTheme.colors.error
            }

            Text(
                text = statusText,
                color = statusColor,
                style = MaterialTheme.typography.subtitle2
            )

            // An empty message drops both the spacer and the detail text, leaving the heading
            // alone with no extra 4 dp gap.
            if (message.value.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = message.value,
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.caption
                )
            }
        }
    }
}
