/*
 * Draws a padded column with the error caption and, aligned to the end, an OK button. Its only
 * state is the caller's contentState flag. OK sets that flag to false, so the host must read the
 * same MutableState object to hide the card.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.TextButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

/**
 * Body of ReportingCardHost: tells that the reminder may not come after the do-not-send timeout;
 * OK closes it (contentState false).
 */
class HostCardContent(private val contentState: MutableState<Boolean>) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.padding(16.dp)) {
            ErrorCaptionContent()
            // This is the body's only write. The flag is never set back to true here, so reopening
            // the card is the host's job.
            TextButton(onClick = { contentState.value = false }, modifier = Modifier.align(Alignment.End)) {
                Text(stringResource(R.string.ok))
            }
        }
    }
}
