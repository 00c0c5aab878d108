/*
 * Shows a two-line error caption. A title in the theme's error colour sits above a smaller
 * caption-style text in the surface text colour at 70% opacity. Both texts come from string
 * resources and are left-aligned inside 12 dp of padding.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

@Composable
fun ErrorCaptionContent() {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.safe_landing_error_title),
            color = MaterialTheme.colors.error,
            style = MaterialTheme.typography.subtitle2
        )
        // Keeps a 4 dp gap between title and body, which the primary caption variant does not
        // have.
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.safe_landing_error_text),
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.7f),
            style = MaterialTheme.typography.caption
        )
    }
}
