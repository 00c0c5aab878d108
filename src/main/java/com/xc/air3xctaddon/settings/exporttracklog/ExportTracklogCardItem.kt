package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier

/**
 * Lazy-list item that draws the export form inside a full-width card. It holds every state and
 * string the form reads, so the whole form can be rebuilt from this one object.
 */
class ExportTracklogCardItem(
    val context: Context,
    val stringMap: Map<*, *>,
    val trackNameState: MutableState<*>,
    val trackListState: MutableState<*>,
    val progressState: MutableState<*>,
    val exportingState: MutableState<*>,
    val errorState: MutableState<*>,
    val fileNameState: MutableState<*>,
    val optionMap: Map<*, *>,
    val formatState: MutableState<*>,
    val rangeState: MutableState<*>,
    val pathState: MutableState<*>,
    val activity: ExportTracklogActivity,
    val selectedState: MutableState<*>,
    val checkedState: MutableState<*>,
    val dialogState: MutableState<*>,
    val snackbarState: MutableState<*>,
    val title: String,
    val subtitle: String,
    val summary: String,
    val enabledState: MutableState<*>,
    val message: String,
    val colorState: MutableState<*>,
    val sizeState: MutableState<*>,
    val visibleState: MutableState<*>,
    val footer: String
) : Function3<LazyItemScope, Composer, Int, Unit> {
    /**
     * The lazy list calls this with its item scope. The bits of changed say whether the inputs
     * differ from the last composition.
     */
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int
    ) {
        // Nothing changed since the last composition: keep the previous content
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The background is the primary colour at 12% alpha. CardItem uses the plain surface
            // colour instead.
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.12f),
                content = {
                    ExportTracklogForm(
                        context,
                        stringMap,
                        trackNameState,
                        trackListState,
                        progressState,
                        exportingState,
                        errorState,
                        fileNameState,
                        optionMap,
                        formatState,
                        rangeState,
                        pathState,
                        activity,
                        selectedState,
                        checkedState,
                        dialogState,
                        snackbarState,
                        title,
                        subtitle,
                        summary,
                        enabledState,
                        message,
                        colorState,
                        sizeState,
                        visibleState,
                        footer
                    ).invoke(currentComposer, 0)
                }
            )
        }
    }
}
