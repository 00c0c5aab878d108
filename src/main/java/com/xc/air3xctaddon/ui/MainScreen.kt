package com.xc.air3xctaddon.ui

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.xc.air3xctaddon.EntryComparator
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.RowConfigComposable
import com.xc.air3xctaddon.database.EventConfig

/**
 * The main screen: a top bar (with a back arrow inside a group) over the group overview or the
 * configs of the selected group.
 */
@Composable
fun MainScreen(viewModel: MainViewModel?, launcher: ActivityResultLauncher<Intent>?) {
    val model = viewModel ?: viewModel<MainViewModel>()
    val configs by model.configs.collectAsState()
    val selectedConfigGroup = remember { mutableStateOf<String?>(null) }
    val group = selectedConfigGroup.value
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (group == null) stringResource(R.string.app_name) else groupDisplayName(group)) },
                navigationIcon = if (group == null) null else {
                    { IconButton(onClick = { selectedConfigGroup.value = null }) { BackIconLambda.INSTANCE.invoke(currentComposer, 0) } }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp)) {
            if (group == null) GroupOverview(configs, selectedConfigGroup) else GroupConfigs(group, configs.filter { it.configGroup == group }, model)
        }
    }
}

// HOOK (issue 3): the overview and the group list stand here until ui/MainScreenContent.kt, the
// real body, can be built: it needs SettingsCallbackAction (issue 6), InstantMainViewModel
// (issue 12) and the config rows (issue 5). Same groups and order as MainScreenContent.
private val baseTypes = listOf(
    "Settings", "Play sound", "Vario", "App launch", "Zello", "Telegram", "Safe Landing Reporting", "Tracklog export"
)

@Composable
private fun GroupOverview(configs: List<EventConfig>, selectedConfigGroup: MutableState<String?>) {
    val context = LocalContext.current
    val customTypes = configs.map { it.configGroup }.filter { it !in baseTypes && it != "Uncategorized" }
    var orderedTypes = (customTypes + baseTypes).distinct()
    if (configs.any { it.configGroup == "Uncategorized" }) orderedTypes = orderedTypes + "Uncategorized"
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
        items(orderedTypes.chunked(2)) { chips ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                chips.forEach { chip ->
                    Card(
                        elevation = 4.dp,
                        modifier = Modifier.weight(1f).height(70.dp).clickable {
                            if (chip == "Settings") {
                                context.startActivity(Intent().setClassName(context, "com.xc.air3xctaddon.settings.SettingsActivity"))
                            } else {
                                selectedConfigGroup.value = chip
                            }
                        }
                    ) { ConfigItemLabel(chip, configs).invoke() }
                }
                if (chips.size == 1) Spacer(modifier = Modifier.weight(1f))
            }
        }
    }
}

// The configs of the selected group are issue 5's rows (RowConfig/RowConfigComposable).
@Composable
private fun ColumnScope.GroupConfigs(group: String, configs: List<EventConfig>, model: MainViewModel) =
    RowConfigComposable.Render(group, configs.sortedWith(EntryComparator(0)), model, this)
