/*
 * Draws the label of a button in a row, picked by a fixed index, with one string resource for each
 * instance. The composer and change flags are passed in by hand, so invoke makes the skip check
 * itself before it draws. The four shared instances in the companion cover indices 0 to 3.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.stringResource

class ButtonLabel(val index: Int) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        scope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        // Nothing changed since the last composition: keep the previous content
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Indices 0, 1 and 2 each have their own string. Index 3 and any other value, negative
            // ones included, fall through to the else text.
            when (index) {
                0 -> Text(stringResource(id = 2131690154))
                1 -> Text(stringResource(id = 2131690065))
                2 -> Text(stringResource(id = 2131689507))
                else -> Text(stringResource(id = 2131689667))
            }
        }
    }

    /**
     * Shared instances, so callers can reuse a label instead of making a new one on each
     * composition.
     */
    companion object {
        val firstLabel = ButtonLabel(0)
        val secondLabel = ButtonLabel(1)
        val thirdLabel = ButtonLabel(2)
        val fourthLabel = ButtonLabel(3)
    }
}
