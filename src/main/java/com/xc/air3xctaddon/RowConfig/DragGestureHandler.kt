package com.xc.air3xctaddon.RowConfig

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.input.pointer.PointerInputScope
import com.xc.air3xctaddon.ui.PagerDragListener

class DragGestureHandler(
    private val onDragStart: () -> Unit,
    private val onDragEnd: () -> Unit,
    private val dragHandler: PagerDragListener,
    private val slot: Int,
) {
    /**
     * Suspends while the pointer input scope is active, handling one drag after another.
     */
    suspend fun run(scope: PointerInputScope) {
        // Only the vertical movement is forwarded, tagged with this slot. Each change is consumed
        // so enclosing gesture handlers (the list's scrolling) do not react to it.
        scope.detectDragGestures(
            onDragStart = { onDragStart() },
            onDragEnd = { onDragEnd() },
            onDrag = { change, dragAmount ->
                dragHandler.invoke(slot, dragAmount.y)
                change.consume()
            },
        )
    }
}
