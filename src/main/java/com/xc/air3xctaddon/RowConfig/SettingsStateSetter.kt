/*
 * Stores a picked value into a MutableState, casting it to the type that the selector names.
 * Selectors 1 and 6 store a VolumeType. Selectors 2, 3, 7 and 8 store an Int. Selectors 4, 5 and
 * 15 store a Boolean. Selectors 10 and 11 parse a seconds label. Every other selector stores a
 * String. A value of the wrong type throws ClassCastException.
 */
package com.xc.air3xctaddon.RowConfig

import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.sound.VolumeType

// Stores a selected value into a settings state; the selector tells which kind of value it is.
class SettingsStateSetter(
    val selector: Int,
    val state: MutableState<Any?>
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (selector) {
            0 -> {
                state.value = value as String
            }
            1 -> {
                state.value = value as VolumeType
            }
            2 -> {
                state.value = value as Int
            }
            3 -> {
                state.value = value as Int
            }
            4 -> {
                // Selector 4 stores the value given, so a true selection turns the
                // setting on.
                state.value = value as Boolean
            }
            5 -> {
                state.value = value as Boolean
            }
            6 -> {
                state.value = value as VolumeType
            }
            7 -> {
                state.value = value as Int
            }
            8 -> {
                state.value = value as Int
            }
            9 -> {
                state.value = value as String
            }
            10 -> {
                // One trailing "s" is removed and the rest is parsed, so "30s" becomes 30. Text
                // that is not numeric throws NumberFormatException.
                state.value = (value as String).removeSuffix("s").toInt()
            }
            11 -> {
                state.value = (value as String).removeSuffix("s").toInt()
            }
            12 -> {
                state.value = value as String
            }
            13 -> {
                state.value = value as String
            }
            14 -> {
                state.value = value as String
            }
            15 -> {
                state.value = value as Boolean
            }
            16 -> {
                state.value = value as String
            }
            else -> {
                // Any selector not listed above takes the value as a String.
                state.value = value as String
            }
        }
    }
}
