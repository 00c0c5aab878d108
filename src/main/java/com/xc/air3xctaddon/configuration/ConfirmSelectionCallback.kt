package com.xc.air3xctaddon.configuration

// Wrapper genérico de callback de confirmação de seleção; repassa as seleções ao callback
class ConfirmSelectionCallback(private val callback: (Any?) -> Unit, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        // Mode 0 expects ExportSelections and any other mode ImportSelections. A value of the
        // wrong type throws ClassCastException before the callback is reached.
        when (mode) {
            0 -> {
                val selections = p1 as ExportSelections
                callback.invoke(selections)
            }
            else -> {
                val importSelections = p1 as ImportSelections
                callback.invoke(importSelections)
            }
        }
    }
}
