/*
 * Recompose callback that redraws one of six single-callback dialogs or screens, chosen by kind,
 * using the callback and change flags captured at construction. Each call passes the stored flags
 * with bit 0 set, run through updateChangedFlags, instead of the changed value given to invoke.
 */
package com.xc.air3xctaddon

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.xc.air3xctaddon.CallbackContainer
import com.xc.air3xctaddon.SafeLandingReporting.SafeLandingDialogs
import com.xc.air3xctaddon.settings.instantlift.InstantLiftAndVarioSoundScreen
import com.xc.air3xctaddon.settings.instantlift.InstantLiftInfoDialog
import com.xc.air3xctaddon.settings.instantlift.SettingsActivityAction
import com.xc.air3xctaddon.settings.telegram.TelegramDialogs

/** Recompose lambda that re-invokes a single-callback dialog composable selected by [kind]. */
internal class ComposeDialogLambda(
    private val changedFlags: Int,
    private val kind: Int,
    private val callback: CallbackContainer.ActionCallback,
) : CallbackContainer.BiValueCallback {
    override fun invoke(composer: Composer, changed: Int) {
        // Kind values outside 0..4, negative ones included, all reach the Telegram chats dialog in
        // the else branch.
        when (kind) {
            // Kinds 0 and 1 cast the callback to MainActivityAction and kind 3 casts it to
            // SettingsActivityAction, so a callback of another type throws ClassCastException.
            0 -> PreferenceKeys.NoticeDialog(callback as MainActivityAction, composer, updateChangedFlags(changedFlags or 1))
            1 -> PreferenceKeys.AcknowledgeDialog(callback as MainActivityAction, composer, updateChangedFlags(changedFlags or 1))
            2 -> SafeLandingDialogs.SafeLandingInfoDialog(callback, composer, updateChangedFlags(changedFlags or 1))
            3 -> InstantLiftInfoDialog(callback as SettingsActivityAction, composer, updateChangedFlags(changedFlags or 1))
            4 -> InstantLiftAndVarioSoundScreen(callback, composer, updateChangedFlags(changedFlags or 1))
            else -> TelegramDialogs.ConfigureTelegramChatsDialog(callback, composer, updateChangedFlags(changedFlags or 1))
        }
    }
}
