/*
 * Supplies the text shown inside buttons, as a composable that takes the button's RowScope. Each
 * RowButtonLabel holds an index, and at composition a when maps that index to an app or platform
 * string resource. The companion builds one shared instance for each index from 0 to 21, and
 * callers pass these as button content. Several indices render identical text and differ only in
 * which companion field holds them.
 */
package com.xc.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

/** A button's content, given the button's row. */
typealias RowContent = @Composable (RowScope) -> Unit

/**
 * labelIndex is fixed at construction and selects the label. It is not checked against any range.
 */
class RowButtonLabel(
    val labelIndex: Int
) : RowContent {
    @Composable
    public override operator fun invoke(`this`: RowScope) {
        // Indices 0, 2, 4, 8, 9, 12 and 14 all show the confirm string. Indices 15, 17 and 18 show
        // the platform OK, and 16 and 19 show the platform cancel.
        when (labelIndex) {
             0 -> Text(
                text = stringResource(id = R.string.confirm)
            )

             // Only 1 and 3 set a colour, the theme's onError. Every other label uses the default
             // text colour of its surroundings.
             1 -> Text(
                text = stringResource(id = R.string.no_all),
                color = MaterialTheme.colors.onError
            )

             2 -> Text(
                text = stringResource(id = R.string.confirm)
            )

             3 -> Text(
                text = stringResource(id = R.string.no_all),
                color = MaterialTheme.colors.onError
            )

             4 -> Text(
                text = stringResource(id = R.string.confirm)
            )

             5 -> Text(
                text = stringResource(id = R.string.log_out)
            )

             6 -> Text(
                text = stringResource(id = R.string.editor_new_document)
            )

             7 -> Text(
                text = stringResource(id = R.string.monitor_task_stop)
            )

             8 -> Text(
                text = stringResource(id = R.string.confirm)
            )

             9 -> Text(
                text = stringResource(id = R.string.confirm)
            )

             10 -> Text(
                text = stringResource(id = R.string.drivers_add_driver)
            )

             11 -> Text(
                text = stringResource(id = R.string.monitor_task_stop)
            )

             12 -> Text(
                text = stringResource(id = R.string.confirm)
            )

             13 -> Text(
                text = stringResource(id = R.string.task_local_task_stop)
            )

             14 -> Text(
                text = stringResource(id = R.string.confirm)
            )

             // From here on, some labels come from android.R, the platform's resources, rather
             // than from the app's own strings.
             15 -> Text(
                text = stringResource(id = android.R.string.ok)
            )

             16 -> Text(
                text = stringResource(id = android.R.string.cancel)
            )

             17 -> Text(
                text = stringResource(id = android.R.string.ok)
            )

             18 -> Text(
                text = stringResource(id = android.R.string.ok)
            )

             19 -> Text(
                text = stringResource(id = android.R.string.cancel)
            )

             // 20 is the last index with its own branch. Index 21 and any other value, negatives
             // included, fall to else and show cancel.
             20 -> Text(
                text = stringResource(id = R.string.forced_update)
            )

             else -> Text(
                text = stringResource(id = android.R.string.cancel)
            )
        }
    }

    /**
     * Each field is created once with the companion, so the same label objects are reused wherever
     * they are referenced instead of being allocated for each use.
     */
    public companion object {
        val textButtonLabel0: RowContent = RowButtonLabel(0)

        val buttonLabel1: RowContent = RowButtonLabel(1)

        val textButtonLabel2: RowContent = RowButtonLabel(2)

        val buttonLabel3: RowContent = RowButtonLabel(3)

        val textButtonLabel4: RowContent = RowButtonLabel(4)

        val buttonLabel5: RowContent = RowButtonLabel(5)

        val buttonLabel6: RowContent = RowButtonLabel(6)

        val buttonLabel7: RowContent = RowButtonLabel(7)

        val textButtonLabel8: RowContent = RowButtonLabel(8)

        val textButtonLabel9: RowContent = RowButtonLabel(9)

        val buttonLabel10: RowContent = RowButtonLabel(10)

        val buttonLabel11: RowContent = RowButtonLabel(11)

        val textButtonLabel12: RowContent = RowButtonLabel(12)

        val buttonLabel13: RowContent = RowButtonLabel(13)

        val textButtonLabel14: RowContent = RowButtonLabel(14)

        val buttonLabel15: RowContent = RowButtonLabel(15)

        val buttonLabel16: RowContent = RowButtonLabel(16)

        val buttonLabel17: RowContent = RowButtonLabel(17)

        val buttonLabel18: RowContent = RowButtonLabel(18)

        val buttonLabel19: RowContent = RowButtonLabel(19)

        val buttonLabel20: RowContent = RowButtonLabel(20)

        /**
         * Index 21 has no branch of its own, so it renders the platform cancel text through else.
         */
        val buttonLabel21: RowContent = RowButtonLabel(21)
    }
}
