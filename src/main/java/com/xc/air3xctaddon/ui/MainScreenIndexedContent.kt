/*
 * Renders one configured event row of the main list by handing RowConfigComposable.Render the
 * EventConfig at the given index together with shared screen state. The constructor captures the
 * lists, view models and mutable states once. Each invocation reads the current values of rows,
 * selectedIndex, sliderValue, serviceState and editMode, so a recomposition picks up their
 * changes. Each invocation also builds the callbacks for tracklog display, export, dragging,
 * selection and preview reset.
 */
package com.xc.air3xctaddon.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import com.xc.air3xctaddon.AppBase
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.RowConfig.RowConfigComposable
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.instantlift.InstantMainViewModel
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.settings.exporttracklog.ExportTracklogCallback
import com.xc.air3xctaddon.settings.exporttracklog.MultiAction
import com.xc.air3xctaddon.settings.exporttracklog.ResetStateAction

class MainScreenIndexedContent(
    items: List<EventConfig>,
    liftSettings: InstantMainViewModel,
    rows: State<List<AppBase>>,
    viewModel: MainViewModel,
    scale: Float,
    rowConfigs: List<EventConfig>,
    sliderValue: MutableState<Float>,
    selectedIndex: MutableState<Int?>,
    dialogState: MutableState<String?>,
    serviceState: MutableState<Boolean>,
    editMode: MutableState<Boolean>
) {
    private val items = items
    private val liftSettings = liftSettings
    private val rows = rows
    private val viewModel = viewModel
    private val scale = scale
    private val rowConfigs = rowConfigs
    private val sliderValue = sliderValue
    private val selectedIndex = selectedIndex
    private val dialogState = dialogState
    private val serviceState = serviceState
    private val editMode = editMode

    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        // index must be valid for items; an out-of-range index throws before anything is drawn.
        val rowItem = items[index]

        // Reading rows through the delegate inside the composable subscribes this call to the
        // state, so it recomposes when the list changes.
        val viewRows by rows
        RowConfigComposable.Render(
            row = rowItem,
            rows = viewRows,
            onShowTracklog = ExportTracklogCallback(viewModel, 5),
            onExport = MultiAction(3, viewModel, rowItem),
            onDragListener = PagerDragListener(scale, index, rowConfigs, viewModel, sliderValue, selectedIndex, dialogState),
            index = index,
            isSelected = selectedIndex.value == index,
            onSelect = remember(index) { SelectIndexAction(index, selectedIndex) },
            onPreviewReset = remember { ResetStateAction(1, selectedIndex, sliderValue) },
            sliderValue = sliderValue.value,
            liftSettings = liftSettings,
            varioService = serviceState.value,
            editMode = editMode.value
        )
    }
}
