package com.xc.air3xctaddon.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

/**
 * Pieces of the settings list and its dialogs: invoked, the hint above the task list; its fields are
 * the add dialog's title, buttons and the confirm dialog's texts.
 */
object ConfigScreenTopBar {
    @Composable
    operator fun invoke() = HelperTextContent.INSTANCE.invoke(currentComposer, 0)

    val taskSelectorButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.settings_add_xctrack_event)) }
    val infoButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.pilot_name)) }

    /** The add dialog's choices are the buttons of its text slot, so it has no confirm button. */
    val alertConfirmButton: @Composable () -> Unit = {}
    val alertTitle: @Composable () -> Unit = { Text(stringResource(R.string.settings_add_title)) }
    val confirmDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.settings_button_more)) }
    val confirmDialogText: @Composable () -> Unit = { Text(stringResource(R.string.settings_more_text)) }
}

/** Heading of the settings list. */
@Composable
fun SettingsHeader() = TitleTextContent.INSTANCE.invoke(currentComposer, 0)

/** Heading of the stored tasks. */
@Composable
fun TaskListHeader() = ButtonLabelLambda.headerItem()
