/*
 * Renders an information panel: a bold title and body text from string resources, then a
 * right-aligned confirm button that runs the supplied callback. The text sits in a region capped
 * at a caller-given height and scrolls when it is longer than that. The class is itself a
 * composable function value, so an instance can be passed wherever a `@Composable () -> Unit`
 * content slot is expected.
 */
package com.xc.air3xctaddon.settings.instantlift

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

/**
 * `maxHeight` is read as dp, so 300f caps the text area at 300.dp. `onConfirm` is handed straight
 * to the button unchanged.
 */
class InstantLiftInfoContent(val maxHeight: Float, val onConfirm: () -> Unit) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Scrollable text area limited to the given height
            Box(modifier = Modifier.fillMaxWidth().heightIn(max = maxHeight.dp)) {
                // The cap on the enclosing Box is what makes this Column scroll, since without it
                // the Column would just grow. The remembered scroll state keeps the position
                // across recompositions.
                Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(text = stringResource(R.string.instant_lift_info_title), modifier = Modifier.padding(bottom = 16.dp), color = MaterialTheme.colors.onSurface, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.h6)
                    Text(text = stringResource(R.string.instant_lift_info_text), color = MaterialTheme.colors.onSurface, style = MaterialTheme.typography.body1)
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Because it sits outside the capped Box, the button stays visible however long the
            // text is.
            Button(onClick = onConfirm, modifier = Modifier.align(Alignment.End), colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary, contentColor = MaterialTheme.colors.onPrimary), content = { ButtonLabel.labelFour.invoke(this) })
        }
    }
}
