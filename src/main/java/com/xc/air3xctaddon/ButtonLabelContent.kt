package com.xc.air3xctaddon

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** Text content for row buttons. */
object ButtonLabelContent {

    /** The text content for the first button. */
    @JvmField val firstButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.first_button), style = MaterialTheme.typography.button)
    }

    /** The text content for the second button. */
    @JvmField val secondButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.send_sms_notifications), style = MaterialTheme.typography.button)
    }

    /** The text content for the first text button. */
    @JvmField val firstTextButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.first_text_button_text), style = MaterialTheme.typography.button)
    }

    /** The text content for the second text button. */
    @JvmField val secondTextButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.second_text_button_text), style = MaterialTheme.typography.button)
    }

    /** The text content for the third button. */
    @JvmField val thirdButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = R.string.exit), style = MaterialTheme.typography.button)
    }

    /** The text content for the "OK" button. */
    @JvmField val okButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(id = android.R.string.ok), style = MaterialTheme.typography.button)
    }
}
