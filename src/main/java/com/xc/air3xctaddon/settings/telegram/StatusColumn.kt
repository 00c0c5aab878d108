/*
 * Shows the connection status for a Telegram user. It stacks a line with the user name, a spinner
 * while loading, any error text, and a warning when no user ID is stored. The three MutableState
 * inputs are read during composition, so updating them from outside redraws the column. Each
 * optional part adds its own leading spacer, so gaps appear only for the parts that are present.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository

/**
 * Message status column.
 */
class StatusColumn(
    val userName: String,
    val loading: MutableState<Boolean>,
    val errorMessage: MutableState<String?>,
    val showWarning: MutableState<Boolean>
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            Text(
                text = stringResource(R.string.telegram_user_connect, userName)
            )

            Spacer(modifier = Modifier.height(8.dp))

            // While loading is true, the spinner and loading text appear. Modifier.align centres
            // only the spinner, despite the column's Start alignment.
            if (loading.value) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
                Spacer(modifier = Modifier.height(8.dp))
                Text(stringResource(R.string.loading))
            }

            // A non-null error is shown in the theme's error colour regardless of loading, so it
            // can appear below the spinner.
            errorMessage.value?.let { error ->
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = error,
                    color = MaterialTheme.colors.error
                )
            }

            // The missing-ID warning needs loading to be false and showWarning to be true. While
            // loading, it stays hidden even when no ID is stored.
            if (!loading.value && showWarning.value) {
                val currentUserId = SettingsRepository.getUserId()
                // Both a null and an empty user ID count as missing and show the warning.
                if (currentUserId.isNullOrEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.telegram_need_userid),
                        color = MaterialTheme.colors.error
                    )
                }
            }
        }
    }
}
