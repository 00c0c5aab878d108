/*
 * Stores changed flags, a selector tag and two untyped arguments, then re-runs the composable that
 * tag chooses.
 */
package com.xc.air3xctaddon.configuration

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.ui.LabelResolver

// Restart callback shared by several composables; tag selects which one is re-run
class LambdaDispatcher(val changed: Int, val tag: Int, val first: Any, val second: Any) : (Composer, Int) -> Unit {
    /**
     * Tag 0 or 1 picks a dialog, and any other tag picks addButton. The incoming int is ignored;
     * the stored flags, with the low bit set, pass through updateChangedFlags. Mismatched
     * arguments throw ClassCastException.
     */
    override fun invoke(composerOut: Composer, unused: Int) {
        when (tag) {
            0 -> showConfirmDialog(first as ActionHandler, second as (Any?) -> Unit, composerOut, updateChangedFlags(changed or 1))
            1 -> showWarningDialog(first as ActionHandler, second as (Any?) -> Unit, composerOut, updateChangedFlags(changed or 1))
            else -> LabelResolver.addButton(first as MainViewModel, second as ActivityResultLauncher<*>, composerOut, updateChangedFlags(changed or 1))
        }
    }
}
