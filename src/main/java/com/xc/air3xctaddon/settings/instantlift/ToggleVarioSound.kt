package com.xc.air3xctaddon.settings.instantlift

import android.content.Context
import com.xc.air3xctaddon.Export.ActionRunner
import com.xc.air3xctaddon.MainViewModel

/**
 * Applies the vario-sound toggle; a result action is only passed along when enabling.
 */
internal suspend fun toggleVarioSound(
    context: Context,
    enabled: Boolean,
    viewModel: MainViewModel,
    onResult: () -> Unit,
) {
    // When disabling, null is passed instead, so onResult is not handed on from this call.
    VarioSoundConfigHelper.setVarioSoundEnabled(
        context = context,
        onShowWarning = if (enabled) ActionRunner(2, onResult) else null,
        model = viewModel,
        enable = enabled,
    )
}
