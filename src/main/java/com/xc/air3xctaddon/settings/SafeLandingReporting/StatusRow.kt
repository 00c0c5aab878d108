/*
 * Shows the result of an earlier SMS test as a short caption. The result comes in as a plain
 * Boolean, so the row changes only when its caller rebuilds it with a new value. On failure it
 * adds a button that hands the SmsHelper and the permission launcher to DialogActionRunner2.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.Export.DialogActionRunner2
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.SmsHelper

class StatusRow(
    private val showSuccess: Boolean,
    private val smsHelper: SmsHelper,
    private val onAction: androidx.activity.compose.ManagedActivityResultLauncher<String, Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text and color follow the same flag, so the success text is always paired with the
            // fixed color and the failure text with the theme's error color.
            val statusText = if (showSuccess) {
                stringResource(R.string.test_sms_successful)
            } else {
                stringResource(R.string.test_sms_failed)
            }

            val color = if (showSuccess) {
                // The fixed ARGB color used for success here matches the one StatusSummary uses.
                Color(0xFF4CAF50)
            } else {
                MaterialTheme.colors.error
            }

            Text(
                text = statusText,
                color = color,
                style = MaterialTheme.typography.caption
            )

            // The permission button appears only on failure. Its handler is not wrapped in
            // remember, so a new DialogActionRunner2 is built on every recomposition.
            if (!showSuccess) {
                TextButton(
                    onClick = DialogActionRunner2(smsHelper, onAction),
                    content = { Text(stringResource(R.string.sms_permission_request)) }
                )
            }
        }
    }
}
