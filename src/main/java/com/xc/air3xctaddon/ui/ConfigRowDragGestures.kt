/*
 * Wraps Compose drag detection so each drag delta reaches the caller tagged with the row index
 * fixed when detection starts.
 */
package com.xc.air3xctaddon.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun detectConfigRowDrag(
    scope: PointerInputScope,
    onDragStart: () -> Unit,
    onDragEnd: () -> Unit,
    onDrag: (Int, Offset) -> Unit,
    index: Int
) {
    scope.detectDragGestures(
        onDragStart = { onDragStart() },
        onDragEnd = { onDragEnd() },
        onDrag = { _, dragAmount -> onDrag(index, dragAmount) }
    )
}
