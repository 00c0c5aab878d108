package com.xc.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

class ExportTracklogValueListener(
    val inputText: MutableState<String>,
    val inputNumber: MutableState<Int>
) : (String) -> Unit {

    override fun invoke(newValue: String) {
        // Text always updates, even when the number rejects the input.
        inputText.value = newValue
        if (newValue.isEmpty())
            inputNumber.value = 0 //an empty input resets the number
        else
            newValue.toIntOrNull()?.let {
                // Only 0 to 600 counts; "700" or "abc" keeps the old number.
                if (it in 0..600)
                    inputNumber.value = it
                //else = keep it as is
            }
    }
}
