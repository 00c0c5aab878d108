/*
 * Draws the instant-lift settings screen inside the given scaffold padding: a checkbox row, an
 * optional OS or permission warning, a main toggle button, two navigation buttons and an alert
 * dialog. All state arrives through the constructor as Compose state holders, so changes to
 * `checkedState`, `showDialog`, `permissionState` or `appState` recompose this content with new
 * enablement and colors. The checkbox callback and the dialog share `showDialog`, which couples
 * them.
 */
package com.xc.air3xctaddon.settings.instantlift

import android.content.Context
import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.SafeLandingReporting.SafeLandingLambda
import com.xc.air3xctaddon.instantlift.InstantMainViewModel
import com.xc.air3xctaddon.settings.exporttracklog.MenuStateSetterAction
import kotlinx.coroutines.CoroutineScope

/**
 * `isSupported`, `isEnabled` and `isHighlighted` are fixed for each instance, while the
 * MutableState and State fields are read during composition.
 */
class InstantLiftScreenContent2(val isSupported: Boolean, val isEnabled: Boolean, val isHighlighted: Boolean, val checkedState: MutableState<Boolean>, val scope: CoroutineScope, val showDialog: MutableState<Boolean>, val context: Context, val viewModel: MainViewModel, val onResult: () -> Unit, val permissionState: MutableState<Boolean>, val appState: State<InstantMainViewModel.AppState>, val actions: InstantMainViewModel) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        val checkedState = this.checkedState
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text(text = stringResource(id = R.string.instantlift_top_text), style = MaterialTheme.typography.body1, modifier = Modifier.weight(1.0f))
                // The checkbox is disabled when `isEnabled` is false. Its change callback receives
                // `checkedState` and `showDialog`, so any writes to them happen there, not in this
                // code.
                Checkbox(checked = checkedState.value, onCheckedChange = VersionDialogToggle(enabled = isEnabled, scope = scope, showVersionDialog = showDialog, isEnabled = checkedState, context = context, viewModel = viewModel, onDismiss = onResult), enabled = isEnabled)
            }
            // The warning appears only when the version is unsupported or the permission is
            // missing. If both are fine, neither it nor its 8.dp spacer is drawn.
            if (!isSupported || !permissionState.value) {
                Spacer(modifier = Modifier.height(8.dp))
                // For example, `isSupported` false and permission false picks the combined
                // message, formatted with `Build.VERSION.RELEASE` and `Build.BRAND`. If only one
                // of them is false, the matching single message is used, with just the release or
                // just the brand.
                val warning = if (!isSupported && !permissionState.value) {
                    stringResource(R.string.instantlift_warning_version_and_permissions, Build.VERSION.RELEASE, Build.BRAND)
                } else if (!isSupported) {
                    stringResource(R.string.instantlift_warning_version, Build.VERSION.RELEASE)
                } else if (!permissionState.value) {
                    stringResource(R.string.instantlift_warning_permissions_state, Build.BRAND)
                } else {
                    ""
                }
                Text(text = warning, modifier = Modifier.padding(start = 8.dp), color = MaterialTheme.colors.error, style = MaterialTheme.typography.caption)
            }
            Spacer(modifier = Modifier.height(16.dp))
            // The button is enabled only when the box is ticked, `isEnabled` is true and
            // `appState` is not ERROR. Ticked and enabled gives Red when highlighted and Green
            // otherwise; anything else gives Gray. In the ERROR state, Material's Button draws its
            // disabled colors instead of the chosen one.
            Button(onClick = InstantLiftToggleAction(isHighlighted, actions), modifier = Modifier.fillMaxWidth(), enabled = checkedState.value && isEnabled && appState.value != InstantMainViewModel.AppState.ERROR, colors = ButtonDefaults.buttonColors(backgroundColor = if (checkedState.value && isEnabled) { if (isHighlighted) Color.Red else Color.Green } else Color.Gray), content = { LiftLabel(isHighlighted).invoke(this) })
            Spacer(modifier = Modifier.height(16.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                // Both navigation buttons follow the same rule: they are usable and colored only
                // when ticked, enabled and not highlighted, otherwise gray. They differ only in
                // the index passed to `NavigationAction` and in their label.
                Button(onClick = NavigationAction(context, 0), modifier = Modifier.weight(1.0f), enabled = checkedState.value && isEnabled && !isHighlighted, colors = ButtonDefaults.buttonColors(backgroundColor = if (checkedState.value && isEnabled && !isHighlighted) Color(0xFFEF6C00) else Color.Gray), content = { ButtonLabel.labelOne.invoke(this) })
                Spacer(modifier = Modifier.width(8.dp))
                Button(onClick = NavigationAction(context, 1), modifier = Modifier.weight(1.0f), enabled = checkedState.value && isEnabled && !isHighlighted, colors = ButtonDefaults.buttonColors(backgroundColor = if (checkedState.value && isEnabled && !isHighlighted) Color(0xFFEF6C00) else Color.Gray), content = { ButtonLabel.labelTwo.invoke(this) })
            }
        }
        if (showDialog.value) {
            // `remember` keeps each callback object across recompositions while the dialog stays
            // open. The cast is needed because `MenuStateSetterAction` takes a
            // `MutableState<Any?>`.
            @Suppress("UNCHECKED_CAST")
            val onDismiss = remember { MenuStateSetterAction(3, showDialog as MutableState<Any?>) }
            // The button is RowConfigButtonLambda kind 9, drawn here from its pieces: that R8-merged
            // holder also holds other screens' lambdas that are not in the build.
            @Suppress("UNCHECKED_CAST")
            val onOk = remember { MenuStateSetterAction(4, showDialog as MutableState<Any?>) }
            // The dialog body receives `permissionState` and `isSupported`, the same inputs as the
            // warning above.
            AlertDialog(onDismissRequest = onDismiss, confirmButton = { Button(onClick = onOk, content = { ButtonLabel.labelThree.invoke(this) }) }, title = { InstantLiftComposables.subtitleText.invoke(currentComposer, 0) }, text = { SafeLandingLambda(permissionState, isSupported).invoke(currentComposer, 0) })
        }
    }
}
