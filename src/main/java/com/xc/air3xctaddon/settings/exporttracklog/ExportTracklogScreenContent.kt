package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Snackbar
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.RowConfig.RowConfigButtonLambda
import kotlinx.coroutines.delay

/**
 * Body of the export screen, given the scaffold's padding. It lays out the list and also shows a
 * snackbar while snackbarVisibleState is true. The fields ending in Value are fixed text, and the
 * MutableStates are live state.
 */
class ExportTracklogScreenContent(
    val loadingState: MutableState<*>,
    val context: Context,
    val scrollState: androidx.activity.compose.i,
    val title: MutableState<*>,
    val subtitle: MutableState<*>,
    val snackbarText: MutableState<*>,
    val summary: MutableState<*>,
    val snackbarState: MutableState<*>,
    val footer: MutableState<*>,
    val formatState: MutableState<*>,
    val rangeState: MutableState<*>,
    val pathState: MutableState<*>,
    val selectedState: MutableState<*>,
    val optionMap: Map<*, *>,
    val checkedState: MutableState<*>,
    val dialogState: MutableState<*>,
    val itemMap: Map<*, *>,
    val enabledState: MutableState<*>,
    val colorState: MutableState<*>,
    val activity: ExportTracklogActivity,
    val sizeState: MutableState<*>,
    val visibleState: MutableState<*>,
    val snackbarTextValue: String,
    val titleValue: String,
    val subtitleValue: String,
    val footerValue: String,
    val snackbarVisibleState: MutableState<Boolean>,
    val message: String
) : Function3<PaddingValues, Composer, Int, Unit> {
    override fun invoke(
        padding: PaddingValues,
        composer: Composer,
        changed: Int
    ) {
        // If the caller left the low bits at 0, padding has not been checked yet. The composer is
        // asked, and 4 (changed) or 2 (same) is recorded so the skip test below covers padding.
        val dirty = if ((changed and 0xe) == 0) {
            changed or (if (composer.changed(padding)) 4 else 2)
        } else {
            changed
        }
        // Nothing changed since the last composition: keep the previous content
        if ((dirty and 0x5b) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The scaffold padding is applied first, then 16 dp more on every side. This keeps the
            // list clear of the bars and the screen edges.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                content = ExportTracklogListContent(
                    loadingState,
                    context,
                    scrollState,
                    title,
                    subtitle,
                    snackbarText,
                    summary,
                    snackbarState,
                    footer,
                    formatState,
                    rangeState,
                    pathState,
                    selectedState,
                    optionMap,
                    checkedState,
                    dialogState,
                    itemMap,
                    enabledState,
                    colorState,
                    activity,
                    sizeState,
                    visibleState,
                    snackbarTextValue,
                    titleValue,
                    subtitleValue,
                    footerValue,
                    snackbarVisibleState,
                    message
                )
            )

            // The effect is keyed on Unit, so the 3000 ms timer starts only when the snackbar
            // enters composition, not on each recomposition. If the flag turns false earlier, the
            // branch leaves composition and the pending timer is cancelled.
            if (snackbarVisibleState.value) {
                // Hides the snackbar again after a short while
                LaunchedEffect(Unit) {
                    delay(3000)
                    snackbarVisibleState.value = false
                }

                // The content is the shared AppStrings.snackbarContent lambda, so every showing
                // has the same body.
                Snackbar(
                    modifier = Modifier.padding(16.dp),
                    action = {
                        RowConfigButtonLambda(8, snackbarVisibleState).invoke(currentComposer, 0)
                    },
                    content = AppStrings.snackbarContent
                )
            }
        }
    }
}
