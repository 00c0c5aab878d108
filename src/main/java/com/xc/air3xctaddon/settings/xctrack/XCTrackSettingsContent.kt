/*
 * Shows a screen for adding an XCTrack event, built from the MainViewModel's event list. Category
 * names come from level-1 header items, and a loading message shows until at least one exists.
 * After that, the screen keeps form state: the chosen tracklog category, GPS accuracy text,
 * dropdown expansion and the selected item. It passes that state, a coroutine scope, the view
 * model, the context and the events state to TrackLogContent inside a Scaffold.
 */
package com.xc.air3xctaddon.settings.xctrack

import android.app.Application
import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.xc.air3xctaddon.HeaderItem
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.compat.content

@Composable
fun AddXCTrackEventScreen() {
    val context = LocalContext.current
    // The activity's default factory builds it from the Application, as ViewModelFactory variant 0 does.
    val viewModel: MainViewModel = viewModel()
    // Because the initial value is an empty list, the first composition always takes the loading
    // branch until the flow emits.
    val availableEventsState = viewModel.events.collectAsState(initial = emptyList())
    val availableEvents = availableEventsState.value

    // Keyed on Unit, the effect runs once when the screen enters composition and is not restarted
    // on recomposition.
    LaunchedEffect(Unit) {
        viewModel.AddXCTrackEventEffect {}
    }

    // Headers with levels 1, 2, 1 yield two categories, kept in event order.
    val categories = availableEvents.filterIsInstance<HeaderItem>()
        .filter { it.level == 1 }
        .map { it.category }

    if (categories.isEmpty()) {
        Log.w("AddXCTrackEventScreen", "Catégories non encore disponibles, attente...")
        Box(modifier = Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
            Text(stringResource(R.string.loading_data))
        }
        // The early return skips the remember calls below, so the form state is first created on
        // the composition where categories appear.
        return
    }

    // With no keys, remember keeps the first category seen, even if the list changes later.
    val tracklog = remember { mutableStateOf(categories.first()) }
    val gpsAccuracy = remember { mutableStateOf("") }
    val wpsDropdownExpanded = remember { mutableStateOf(false) }
    val selectedTracklogItem = remember { mutableStateOf<String?>(null) }
    val coroutineScope = rememberCoroutineScope()

    // Logs pour vérifier les données (sans setState)
    Log.d("AddXCTrackEventScreen", "Events: ${availableEventsState.value.size}, AvailableEvents: ${availableEvents.size}, Categories: $categories")
    if (categories.isEmpty()) {
        Log.w("AddXCTrackEventScreen", "No categories available; check MainViewModel initialization or database")
    }

    Scaffold(
        topBar = XCTrackComposables.actionContent.content(),
        content = { padding ->
            TrackLogContent(categories, wpsDropdownExpanded, tracklog, gpsAccuracy, coroutineScope, viewModel, context, selectedTracklogItem, availableEventsState)
                .invoke(padding)
        }
    )
}
