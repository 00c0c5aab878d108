/*
 * Draws the body of the export settings screen: a padded lazy list whose items come from
 * ConfigListContent, plus a confirmation snackbar. Nearly every field goes unchanged to
 * ConfigListContent, which builds the rows. snackbarVisibleState is both passed there and read
 * here, so setting it to true from any holder brings up the snackbar. This class then clears it
 * after three seconds.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Snackbar
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.TracklogExportConfig
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/**
 * Body of the export screen, given the scaffold's padding. It lays out the list and also shows a
 * snackbar while snackbarVisibleState is true. The Strings are fixed text, and the MutableStates
 * are live state.
 */
class ExportTracklogScreenContent(
    val folderConfigured: MutableState<Boolean>,
    val context: Context,
    val folderPickerLauncher: ManagedActivityResultLauncher<Uri?, Uri?>,
    val configs: MutableState<Map<String, TracklogExportConfig>>,
    val showAddForm: MutableState<Boolean>,
    val expandedIndex: MutableState<Int?>,
    val editUser: MutableState<String>,
    val editPass: MutableState<String>,
    val editGlider: MutableState<String>,
    val editServer: MutableState<String>,
    val editUploadDelay: MutableState<Int>,
    val editUploadDelayText: MutableState<String>,
    val editGliderType: MutableState<Int>,
    val servers: Map<String, String>,
    val expandedAdd: MutableState<Boolean>,
    val showPassword: MutableState<Boolean>,
    val gliderTypes: Map<Int, String>,
    val expandedGliderType: MutableState<Boolean>,
    val editCustomServerUrl: MutableState<String>,
    val activity: ExportTracklogActivity,
    val isTesting: MutableState<Boolean>,
    val testResult: MutableState<String?>,
    val uploadDelayMinError: String,
    val uploadDelayMaxError: String,
    val userAccountExists: String,
    val addedServerSuccessTemplate: String,
    val snackbarVisibleState: MutableState<Boolean>,
    val cancelText: String
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // The scaffold padding is applied first, then a further 16 dp inset, and items are kept 12
        // dp apart. ConfigListContent takes its arguments by position, so their order must match
        // its constructor exactly. Two neighbouring states of the same type could be swapped
        // without a compile error.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = ConfigListContent(
                folderConfigured, context, folderPickerLauncher, configs, showAddForm, expandedIndex,
                editUser, editPass, editGlider, editServer, editUploadDelay, editUploadDelayText,
                editGliderType, servers, expandedAdd, showPassword, gliderTypes, expandedGliderType,
                editCustomServerUrl, activity, isTesting, testResult, uploadDelayMinError,
                uploadDelayMaxError, userAccountExists, addedServerSuccessTemplate, snackbarVisibleState,
                cancelText
            )
        )

        // The effect and the snackbar both sit inside this branch, so they leave composition as
        // soon as the flag turns false, and that cancels any timer still waiting. The next true
        // value starts a fresh effect, so each showing gets its full three seconds.
        if (snackbarVisibleState.value) {
            // Hides the snackbar again after a short while
            LaunchedEffect(Unit) {
                // The delay is in milliseconds. If the flag turns false before it ends, this
                // suspended call is cancelled and the line below never runs.
                delay(3000)
                // Clearing the flag makes the next recomposition skip this branch, which removes
                // the snackbar and ends this effect.
                snackbarVisibleState.value = false
            }

            // The content is the shared CheckedRowContent, so every showing has the same body.
            Snackbar(
                modifier = Modifier.padding(16.dp),
                action = {
                    TextButton(onClick = MenuStateSetterAction(2, snackbarVisibleState as MutableState<Any?>)) {
                        // This is only the button text. The click is handled by the
                        // MenuStateSetterAction built above with index 2 and this same flag.
                        Text(stringResource(R.string.tracklog_ok))
                    }
                },
                content = { CheckedRowContent() }
            )
        }
    }
}
