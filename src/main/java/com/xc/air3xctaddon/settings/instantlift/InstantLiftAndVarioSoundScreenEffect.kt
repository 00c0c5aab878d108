package com.xc.air3xctaddon.settings.instantlift

import android.content.Context
import com.xc.air3xctaddon.MainViewModel
import kotlinx.coroutines.CoroutineScope

/** The coroutine VersionDialogToggle launches: applies the checkbox's new state to the feature. */
class InstantLiftAndVarioSoundScreenEffect(
    private val context: Context,
    private val isChecked: Boolean,
    private val viewModel: MainViewModel,
    private val onDismiss: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = toggleVarioSound(context, isChecked, viewModel, onDismiss)
}
