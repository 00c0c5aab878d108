package com.xc.air3xctaddon.settings.instantlift

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import com.xc.air3xctaddon.instantlift.InstantMainViewModel

/**
 * Shows and clears one-shot feature errors emitted through the shared ViewModel.
 */
internal fun showErrorToast(
    errorState: State<String?>,
    context: Context,
    screenState: InstantMainViewModel,
) {
    // A null value means no error is pending.
    errorState.value?.let { message ->
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        // Clearing makes the error one-shot, so a recomposition does not show the toast again.
        screenState.errorMessage.value = null
    }
}
