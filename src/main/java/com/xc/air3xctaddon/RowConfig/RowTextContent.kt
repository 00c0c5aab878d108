/*
 * Draws a single Text in a row from one of five fixed string resources, picked by an integer index
 * given at construction. The companion holds one shared instance per index, and the task selector
 * dialog reuses OkLabel and CancelLabel rather than building new ones.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

/**
 * Row content that shows one fixed string resource, chosen by [labelIndex].
 */
internal class RowTextContent(private val labelIndex: Int) {
    @Composable
    operator fun invoke(scope: RowScope) {
        when (labelIndex) {
            0 -> {
                Text(stringResource(id = R.string.rows_other_label))
            }

            1 -> {
                Text(stringResource(id = R.string.rows_label_second))
            }

            2 -> {
                Text(stringResource(id = R.string.rows_label_third))
            }

            3 -> {
                Text(stringResource(id = android.R.string.ok))
            }

            else -> {
                // Any index other than 0 to 3 ends up here, so 4, negative values and anything
                // larger all show the platform cancel string.
                Text(stringResource(id = android.R.string.cancel))
            }
        }
    }
    companion object {
        val ThirdLabel = RowTextContent(2)
        val OkLabel = RowTextContent(3)
        val CancelLabel = RowTextContent(4)

        val FirstLabel = RowTextContent(0)
        val SecondLabel = RowTextContent(1)
    }
}
