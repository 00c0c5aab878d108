/*
 * Declares a composable, RowScope-bound function type and two shared label lambdas that show
 * localized text. One label is for a dropdown entry and one is for a button.
 */
package com.xc.air3xctaddon.settings.xctrack

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

fun interface MenuLabelLambda {
    @Composable
    operator fun RowScope.invoke()

    companion object {
        // Plain composable lambdas, so the ComposableLambda holders of XCTrackComposables can run them.
        @JvmField
        val dropdownItemLabel: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.wpt_dd_qnh))
        }

        // @JvmField exposes each lambda as a plain static field rather than behind a getter.
        @JvmField
        val buttonLabel: @Composable RowScope.() -> Unit = {
            Text(stringResource(R.string.wpt_qnh))
        }
    }
}
