/*
 * Shows the primary caption: a title in the theme's primary colour directly above a caption-style
 * line in the surface text colour at 70% opacity. Both texts come from string resources and are
 * left-aligned with 12 dp of padding.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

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

@Composable
fun PrimaryCaptionContent() {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.safe_landing_primary_title),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.subtitle2
        )
        // Unlike the error caption, no spacer separates this line from the title, so the two texts
        // sit flush.
        Text(
            text = stringResource(R.string.safe_landing_primary_state_02),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
            style = MaterialTheme.typography.caption
        )
    }
}
