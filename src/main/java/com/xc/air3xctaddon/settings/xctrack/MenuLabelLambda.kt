package com.xc.air3xctaddon.settings.xctrack

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

/**
 * A composable with a RowScope receiver, so a label fits Button or DropdownMenuItem content.
 */
fun interface MenuLabelLambda {
    @Composable
    operator fun RowScope.invoke()

    companion object {
        val dropdownItemLabel = MenuLabelLambda {
            Text(stringResource(R.string.wpt_dd_qnh))
        }

        val buttonLabel = MenuLabelLambda {
            Text(stringResource(R.string.wpt_qnh))
        }
    }
}
