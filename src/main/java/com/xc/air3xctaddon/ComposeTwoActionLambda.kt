/*
 * Recompose callback for the three dialogs that take two callbacks. It passes them on in
 * constructor order, together with the captured flags with bit 0 set and run through
 * updateChangedFlags.
 */
package com.xc.air3xctaddon

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.xc.air3xctaddon.CallbackContainer
import com.xc.air3xctaddon.SafeLandingReporting.SafeLandingDialogs

/** Recompose lambda that re-invokes a two-callback dialog composable selected by [kind]. */
internal class ComposeTwoActionLambda(
    private val onConfirm: CallbackContainer.ActionCallback,
    private val onDismiss: CallbackContainer.ActionCallback,
    private val changedFlags: Int,
    private val kind: Int,
) : CallbackContainer.BiValueCallback {
    override fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // Kinds 0 and 1 need both callbacks to be MainActivityAction or the cast throws. Kind
            // 2 and every other value go to the safe-landing action dialog without a cast.
            0 -> PreferenceKeys.ChoiceDialog(
                onConfirm as MainActivityAction,
                onDismiss as MainActivityAction,
                composer,
                updateChangedFlags(changedFlags or 1),
            )
            1 -> PreferenceKeys.PromptDialog(
                onConfirm as MainActivityAction,
                onDismiss as MainActivityAction,
                composer,
                updateChangedFlags(changedFlags or 1),
            )
            else -> SafeLandingDialogs.SafeLandingActionDialog(
                onConfirm,
                onDismiss,
                composer,
                updateChangedFlags(changedFlags or 1),
            )
        }
    }
}
