package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import com.xc.air3xctaddon.AppBase
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.instantlift.InstantMainViewModel
import com.xc.air3xctaddon.ui.PagerDragListener

/** One config row of a group on the main screen (drawn for each item by ui/MainScreenIndexedContent). */
object RowConfigComposable {
    /**
     * Draws [row] as a [ConfigRow] with the XCTrack events [rows]. A changed copy goes to
     * [onShowTracklog] and the trash button calls [onExport] (the screen's update and delete of the
     * config); both are announced to the background service with UPDATE_EVENTS. In [editMode] the
     * row's handle drags it: [onSelect] marks it as the dragged row ([isSelected], highlighted),
     * [onDragListener] moves it and [onPreviewReset] ends the drag. The rows read the instant-lift
     * setting themselves, so [liftSettings], [sliderValue] and [varioService] are not drawn here.
     */
    @Suppress("UNUSED_PARAMETER")
    @Composable
    fun Render(
        row: EventConfig,
        rows: List<AppBase>,
        onShowTracklog: (Any?) -> Unit,
        onExport: () -> Any?,
        onDragListener: PagerDragListener,
        index: Int,
        isSelected: Boolean,
        onSelect: () -> Any?,
        onPreviewReset: () -> Any?,
        sliderValue: Float,
        liftSettings: InstantMainViewModel,
        varioService: Boolean,
        editMode: Boolean
    ) {
        val context = LocalContext.current
        remember { ConfigRowInitializer(context).initialize() }
        val tasks = remember { AppDatabase.getDatabase(context).taskDao().observeTasks() }.collectAsState(emptyList())
        LaunchedEffect(tasks.value) { TaskLogger(tasks).log() }
        val dragModifier = Modifier.pointerInput(row.eventId, index) {
            DragGestureHandler({ onSelect() }, { onPreviewReset() }, onDragListener, index).run(this)
        }
        Box(Modifier.background(if (isSelected) MaterialTheme.colors.primary.copy(alpha = 0.12f) else Color.Transparent)) {
            ConfigRow(row, rows, tasks.value, { onShowTracklog(it); sendUpdateEvents(context) },
                { onExport(); sendUpdateEvents(context) }, editMode, dragModifier)
        }
    }

    /** Tells LogMonitorService to load the configs again. */
    fun sendUpdateEvents(context: Context) {
        context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS").setPackage(context.packageName))
    }
}
