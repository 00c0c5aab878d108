/*
 * Supplies ready-made button-content lambdas, each showing one text label. Each lambda is built
 * once, when the object is first used, and resolves its string only when composed, so the label
 * follows the current locale.
 */
package com.xc.air3xctaddon.settings.zello

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Button content lambdas that show a single text label
internal object ButtonLabel {
    /**
     * Picks the string by id. Ids 2 and 3 both show the platform cancel string, and any id outside
     * 0 to 3 shows ok, which is how defaultText (id 4) gets it.
     */
    private fun label(id: Int): @Composable RowScope.() -> Unit = {
        when (id) {
            0 -> Text(stringResource(id = android.R.string.ok))
            1 -> Text(stringResource(id = com.xc.air3xctaddon.R.string.open_settings_button))
            2 -> Text(stringResource(id = android.R.string.cancel))
            3 -> Text(stringResource(id = android.R.string.cancel))
            else -> Text(stringResource(id = android.R.string.ok))
        }
    }

    @JvmField internal val okText = label(0)
    @JvmField internal val actionText = label(1)
    @JvmField internal val cancelText = label(2)
    @JvmField internal val dismissText = label(3)
    @JvmField internal val defaultText = label(4)
}
