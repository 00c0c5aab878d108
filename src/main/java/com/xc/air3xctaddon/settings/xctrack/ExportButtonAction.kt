package com.xc.air3xctaddon.settings.xctrack

import android.content.Context
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.MainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The add button: stores the typed event under the chosen category (AddEventStep) in
 * [scope]; a failure in this coroutine is shown in [errorMessage], which is cleared first (the
 * insert runs in the view model's own job, whose failure does not come back here).
 */
class ExportButtonAction(
    private val scope: CoroutineScope,
    private val category: MutableState<String>,
    private val eventName: MutableState<String>,
    private val viewModel: MainViewModel,
    private val context: Context,
    private val errorMessage: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        errorMessage.value = null
        scope.launch {
            try {
                AddEventStep(viewModel, context, category, eventName)()
            } catch (e: Exception) {
                errorMessage.value = e.message
            }
        }
    }
}
