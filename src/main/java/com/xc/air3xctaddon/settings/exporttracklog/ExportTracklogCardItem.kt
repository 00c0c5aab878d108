/*
 * Wraps the tracklog add form in a card for a lazy list. The card keeps no state of its own: every
 * field is passed straight through to ExportTracklogForm. The MutableStates are shared objects, so
 * whatever the form writes to them is seen by every other composable that holds the same states,
 * and changes made elsewhere redraw the form.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.xc.air3xctaddon.settings.TracklogExportConfig

/**
 * Lazy-list item that draws the add form inside a full-width card. It holds every state and
 * string the form reads, so the whole form can be rebuilt from this one object.
 */
class ExportTracklogCardItem(
    val context: Context,
    val servers: Map<String, String>,
    val editServer: MutableState<String>,
    val expandedAdd: MutableState<Boolean>,
    val editUser: MutableState<String>,
    val editPass: MutableState<String>,
    val showPassword: MutableState<Boolean>,
    val editGlider: MutableState<String>,
    val gliderTypes: Map<Int, String>,
    val editGliderType: MutableState<Int>,
    val expandedGliderType: MutableState<Boolean>,
    val editCustomServerUrl: MutableState<String>,
    val activity: ExportTracklogActivity,
    val editUploadDelayText: MutableState<String>,
    val editUploadDelay: MutableState<Int>,
    val isTesting: MutableState<Boolean>,
    val testResult: MutableState<String?>,
    val uploadDelayMinError: String,
    val uploadDelayMaxError: String,
    val userAccountExists: String,
    val configs: MutableState<Map<String, TracklogExportConfig>>,
    val addedServerSuccessTemplate: String,
    val showAddForm: MutableState<Boolean>,
    val showSavedToast: MutableState<Boolean>,
    val folderConfigured: MutableState<Boolean>,
    val cancelText: String
) : @Composable (LazyItemScope) -> Unit {
    /**
     * The LazyItemScope is taken so the class fits the lazy item signature, but it is never used.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The card uses the primary colour at 12% opacity, which sets the form apart from the
        // surface-coloured empty-list card. The arguments are positional, so they must stay in the
        // exact order of ExportTracklogForm's parameters. Swapping two parameters of the same
        // type, such as two MutableState<String> values, would still compile but would connect the
        // wrong fields without any error.
        Card(
            modifier = Modifier.fillMaxWidth(),
            backgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.12f),
            content = {
                ExportTracklogForm(
                    context, servers, editServer, expandedAdd, editUser, editPass, showPassword,
                    editGlider, gliderTypes, editGliderType, expandedGliderType, editCustomServerUrl,
                    activity, editUploadDelayText, editUploadDelay, isTesting, testResult,
                    uploadDelayMinError, uploadDelayMaxError, userAccountExists, configs,
                    addedServerSuccessTemplate, showAddForm, showSavedToast, folderConfigured, cancelText
                )
            }
        )
    }
}
