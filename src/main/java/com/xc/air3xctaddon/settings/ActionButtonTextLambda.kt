/*
 * Shows the action_button_text string resource as medium-weight text in the Material button
 * typography. The RowScope receiver means it can only be invoked inside a row content block, such
 * as a button's.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import com.xc.air3xctaddon.R

/**
 * Stateless singleton, so every call renders the same label and nothing is kept between
 * compositions.
 */
object ActionButtonTextLambda {
  @Composable
  operator fun RowScope.invoke() {
    return Text(
      text = stringResource(
        id = R.string.action_button_text
      ),
      fontWeight = FontWeight.Medium,
      style = MaterialTheme.typography.button
    )
  }
}
