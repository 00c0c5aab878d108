package com.xc.air3xctaddon.RowConfig

import android.util.Log

// Runs an action on a tap, or passes a selected play count on to its callback.
class ClickOrSelectionHandler(
    val callback: Function<*>,
    val selector: Int
) : (Any?) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        // Selector 0 ignores the value. Any other selector needs a numeric string, so "3" passes
        // 3.
        when (selector) {
            0 -> {
                // Tap: the offset is not used
                (callback as () -> Unit).invoke()
            }

            else -> {
                // Play count selected from the list
                (callback as (Int) -> Unit).invoke((value as String).toInt())
                // Logged only after the callback returns. A non-numeric value throws before this
                // line.
                Log.d("SoundConfigDialog", "Play count selected: $value")
            }
        }
    }
}
