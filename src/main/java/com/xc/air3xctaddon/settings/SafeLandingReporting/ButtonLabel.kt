/*
 * Shows the content of a sending button, picked from the shared isSending state. While it is true,
 * the button shows a 20 dp white spinner, an 8 dp gap and the sending text; otherwise it shows the
 * phone-number label.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R

class ButtonLabel(private val isSending: MutableState<Boolean>) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        // Reading value inside invoke ties this composable to the state, so when another part of
        // the code sets the state, Compose redraws the label.
        if (isSending.value) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(stringResource(id = R.string.sending_sms))
        } else {
            val phoneLabel = stringResource(id = R.string.setup_phone_numbers_checkbox_label)
            Text(phoneLabel)
        }
    }
}
