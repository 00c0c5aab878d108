/*
 * Provides a pointer-input block that returns at once without handling any gesture.
 */
package com.xc.air3xctaddon

import androidx.compose.ui.input.pointer.PointerInputScope

class CustomToastWithOkPointerInput {
    suspend operator fun PointerInputScope.invoke() {
        // Intentionally does nothing
    }
}
