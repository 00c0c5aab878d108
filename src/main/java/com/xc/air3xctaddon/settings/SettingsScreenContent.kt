package com.xc.air3xctaddon.settings

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.RowConfigButtonLambda
import com.xc.air3xctaddon.database.Task
import dialogs.TelegramAlertDialog
import app.theme.AppTheme

@Composable
fun SettingsScreenContent(
    kind: Int,
    activity: SettingsActivity
) {
    // Any nonzero kind recurses once with kind 0 inside AppTheme, so the body below always renders
    // themed.
    if (kind != 0) {
        AppTheme { SettingsScreenContent(0, activity) }
        return
    }
    // Main Settings Screen content
    val configIndex = remember { mutableStateOf(0) }
    val showZelloDialog = remember { mutableStateOf(false) }
    val showPilotNameDialog = remember { mutableStateOf(false) }
    val showMessageDialog = remember { mutableStateOf(false) }
    val showTelegramTaskDialog = remember { mutableStateOf(false) }
    val tasksState = remember { mutableStateOf<Task?>(null) }

    val onTelegramClick = SettingsClickAction(0, activity)
    val onLaunchClick = SettingsClickAction(1, activity)

    val composeTemp = configIndex.value
    // Picking a config always resets the index to 0, whichever entry was chosen.
    val whatWeDo: () -> Unit = remember { {
        configIndex.value = 0
    } }
    VarioButtonRow(
        onTelegramSettingsClick = onTelegramClick,
        launchAppClick = onLaunchClick,
        configIndex = composeTemp,
        onSelectedConfig = whatWeDo
    )

    if (showZelloDialog.value) {
        val title = stringResource(R.string.pilot_name)
        val desc = stringResource(R.string.pilot_name_hint)
        // A missing pilot name shows as empty text.
        val current = SettingsRepository.getPilotName() ?: ""
        // Saving stores the name and closes the dialog, while dismissing only closes it.
        val packageName: (String) -> Unit = remember { { name: String ->
            SettingsRepository.setPilotName(name)
            showZelloDialog.value = false
        } }
        val qwe: () -> Unit = remember { {
            showZelloDialog.value = false
        } }
        ZelloButtonRow(title, desc, current, packageName, qwe)
    }
    // The null check here is what the !! below relies on.
    if (showTelegramTaskDialog.value && tasksState.value != null) {
        val task = tasksState.value!!
        // Remembered so the dialog keeps the same callback objects across recompositions.
        val value2 = remember {
            RowConfigButtonLambda(5, showTelegramTaskDialog, tasksState)
        }
        val value3 = remember {
            RowConfigButtonLambda(6, showTelegramTaskDialog, tasksState)
        }
        TelegramAlertDialog(task, value2, value3)
    }
}
