/*
 * Lays out the main screen body inside the scaffold padding, switching on selectedConfigGroup.
 * When it is null, the screen shows a two-column grid of group tiles and a full-width home button.
 * When it holds a group name, the screen lists displayedConfigs, with a groups button and, only if
 * availableEvents is non-empty, an edit-mode button. The switch happens only when other code
 * writes selectedConfigGroup, for example the group rows and the remembered button action that
 * receive it.
 */
package com.xc.air3xctaddon.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.AppBase
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.instantlift.InstantMainViewModel
import com.xc.air3xctaddon.settings.exporttracklog.MenuStateSetterAction
import com.xc.air3xctaddon.settings.instantlift.NavigationAction

/**
 * The suppression covers casting the String? and Boolean state holders to MutableState<Any?> for
 * the button actions.
 */
@Suppress("UNCHECKED_CAST")
class MainScreenContent(
    val groupNames: List<String>,
    val configs: ArrayList<EventConfig>,
    val selectedConfigGroup: MutableState<String?>,
    val context: Context,
    val displayedConfigs: List<EventConfig>,
    val instantMainViewModel: InstantMainViewModel,
    val availableEvents: State<List<AppBase>>,
    val viewModel: MainViewModel,
    val dragThreshold: Float,
    val dragOffset: MutableState<Float>,
    val draggedIndex: MutableState<Int?>,
    val varioService: MutableState<Boolean>,
    val editMode: MutableState<Boolean>
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier.fillMaxSize().padding(paddingValues).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Any non-null value shows the config list, even a name that matches no configs.
            if (selectedConfigGroup.value == null) {
                val baseTypes = listOf(
                    "Settings",
                    "Play sound",
                    "Vario",
                    "App launch",
                    "Zello",
                    "Telegram",
                    "Safe Landing Reporting",
                    "Tracklog export"
                )
                // Custom groups are names in groupNames that are not built in. "Uncategorized" is
                // held back here so it can only appear last.
                val customTypes = groupNames.filter { it !in baseTypes && it != "Uncategorized" }
                val allTypes = customTypes + baseTypes
                // Custom groups come first, then the built-ins in fixed order, and distinct drops
                // repeats. For example, groupNames ["Hike","Hike","Zello"] gives
                // ["Hike","Settings","Play sound",...,"Tracklog export"].
                var orderedTypes = allTypes.distinct()
                // "Uncategorized" is only listed, as the last entry, when some config belongs to it
                if (configs.any { it.configGroup == "Uncategorized" }) {
                    // For example, one config in "Uncategorized" makes the type list nine entries
                    // long, with "Uncategorized" last.
                    orderedTypes = orderedTypes + "Uncategorized"
                }
                // chunked(2) pairs the types into rows, so an odd count leaves a final row with a
                // single tile. For example, nine types give five rows. weight(1f) lets the list
                // take the height left above the button row.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = {
                        val rows = ArrayList(orderedTypes.chunked(2))
                        items(rows.size) { MainScreenGroupRow(rows, context, selectedConfigGroup, configs)(this, it) }
                    }
                )
            } else {
                // On top of the weight, heightIn caps the config list at 1000dp.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f).heightIn(max = 1000.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = DisplayedConfigsLazyContent(displayedConfigs, instantMainViewModel, availableEvents, viewModel, dragThreshold, dragOffset, draggedIndex, selectedConfigGroup, varioService, editMode)
                )
            }
            // This button row is a sibling of whichever list is shown, so it stays below it in
            // both modes.
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (selectedConfigGroup.value == null) {
                    // In overview mode there is only one button, so it spans the full width.
                    Button(
                        onClick = NavigationAction(context, 2),
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary),
                        content = { Text(stringResource(R.string.main_home_button), color = Color.White) }
                    )
                } else {
                    // remember keeps one action instance across recompositions. The action
                    // receives the state holder itself, not its current value, so it sees later
                    // changes.
                    Button(
                        onClick = remember { MenuStateSetterAction(17, selectedConfigGroup as MutableState<Any?>) },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary),
                        content = { Text(stringResource(R.string.main_groups_button)) }
                    )
                    // The edit button appears only while availableEvents is non-empty. When both
                    // buttons show, weight(1f) on each splits the row equally.
                    if (availableEvents.value.isNotEmpty()) {
                        // Like the groups button, this action is remembered once and is handed the
                        // editMode holder rather than its value.
                        Button(
                            onClick = remember { MenuStateSetterAction(18, editMode as MutableState<Any?>) },
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary),
                            content = { Text(stringResource(R.string.edit_mode), color = Color.White) }
                        )
                    }
                }
            }
        }
    }
}
