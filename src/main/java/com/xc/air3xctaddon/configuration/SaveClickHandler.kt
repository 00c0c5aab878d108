package com.xc.air3xctaddon.configuration

import androidx.compose.runtime.State

// kind 0 confirms export selections, kind 1 import selections, any other kind trimmed text.
class SaveClickHandler(
    val onConfirm: (Any) -> Unit,
    val source: State<Any>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> onConfirm(source.value as ExportSelections)
            1 -> onConfirm(source.value as ImportSelections)
            else -> onConfirm((source.value as String).trim())
        }
    }
}
