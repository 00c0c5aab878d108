/*
 * Shows the hint for an empty list: the no-accounts text in a padded, centred column, in body1
 * style with onSurface at 60% opacity so it reads as secondary. CardItem uses it as its whole
 * body.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

object HintTextContent : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The column holds a single Text child, and its 16 dp padding sits inside the card. The
        // column wraps its content, so the horizontal centring only has an effect if the column is
        // made wider than the text.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                Text(
                    text = stringResource(id = R.string.tracklog_no_accounts),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.body1
                )
            }
        )
    }
}
