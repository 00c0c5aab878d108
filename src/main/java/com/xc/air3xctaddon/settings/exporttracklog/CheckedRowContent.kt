/*
 * Draws a one-line confirmation: a check icon in the primary colour, then the saved-account text,
 * both centred vertically in a row. ExportTracklogScreenContent uses it as the body of its timed
 * snackbar, so changing this object changes that message everywhere it is shown.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

object CheckedRowContent : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The icon has a null content description because it is only decoration and the text
        // beside it carries the meaning. The 8 dp spacer keeps the icon and the text apart.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            content = {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = null,
                    tint = MaterialTheme.colors.primary
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(text = stringResource(id = R.string.tracklog_account_saved))
            }
        )
    }
}
