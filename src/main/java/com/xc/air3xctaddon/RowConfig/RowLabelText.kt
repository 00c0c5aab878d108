/*
 * Renders a row's label Text from an untyped state chosen by branch: an Item's name, enabled or
 * disabled text depending on whether a State's list has entries, a phone number text depending on
 * a plain list's emptiness, or otherwise a SoundState's class name.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.sound.SoundState

class RowLabelText(
    val state: Any,
    val branch: Int
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        // For the fallback branch, a class named XState is shown as X; a name without that suffix
        // is shown unchanged.
        when(branch){
            0->Text((state as Item).name)
            1->run{
                Text(
                    if (((state as State<*>).value as List<*>).isNotEmpty()) {
                        stringResource(R.string.enabled)
                    } else {
                        stringResource(R.string.disabled)
                    }
                )
            }
            // An empty list shows phoneNumbers and a non-empty one shows phoneNumbersNot.
            2->Text(
                stringResource(
                    id = if ((state as List<*>).isEmpty()) {
                        R.string.phoneNumbers
                    } else {
                        R.string.phoneNumbersNot
                    }
                ))
            else->Text((state as SoundState).javaClass.simpleName.removeSuffix("State"))
        }
    }
}
