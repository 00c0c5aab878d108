package com.xc.air3xctaddon.settings.instantlift

import android.content.Context
import com.xc.air3xctaddon.Export.ActionRunner
import com.xc.air3xctaddon.MainViewModel
import Q1.a_2

/**
 * Applies the vario-sound toggle; a result action is only passed along when enabling.
 */
internal suspend fun toggleVarioSound(
    context: Context,
    enabled: Boolean,
    viewModel: MainViewModel,
    onResult: a_2,
) {
    // When disabling, null is passed instead, so onResult is not handed on from this call.
    InstantLiftPreferenceKeys.setVarioSoundEnabled(
        context = context,
        onResult = if (enabled) ActionRunner(2, onResult) else null,
        viewModel = viewModel,
        enabled = enabled,
    )
}
