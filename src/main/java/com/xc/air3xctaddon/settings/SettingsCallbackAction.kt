/*
 * One function object handles several kinds of click, and the integer mode fixed at construction
 * chooses which; invoke then casts target and value to the types that mode expects. Modes 0 to 2
 * store value into state and set the Boolean held by target: false for 0 and 2, true for 1. Mode 3
 * clears two states, and any other mode either opens SettingsActivity or stores a string.
 */
package com.xc.air3xctaddon.settings

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.database.Task

/**
 * Click handler whose action is selected by [mode].
 */
class SettingsCallbackAction(
    private val mode: Int,
    private val state: MutableState<Any?>,
    private val target: Any?,
    private val value: Any?
) : () -> Unit {
    /**
     * Always builds mode 3, so target and value must both be MutableState holders.
     */
    constructor(state: MutableState<Any?>, target: MutableState<Any?>, value: MutableState<Any?>) : this(
        3,
        state,
        target,
        value
    )

    constructor(value: Any?, state: MutableState<Any?>, target: MutableState<Any?>, mode: Int) : this(
        mode,
        state,
        target,
        value
    )

    /**
     * Builds mode 4, which reaches the else branch, where target is used as a Context.
     */
    constructor(value: String, target: Context, state: MutableState<Any?>) : this(4, state, target, value)

    override fun invoke() {
        when (mode) {
            0 -> {
                state.value = value as SelectedApp
                (target as MutableState<Any?>).value = false
            }
            1 -> {
                val task = value as Task
                state.value = task
                (target as MutableState<Any?>).value = true
                Log.d("SettingsScreen", "Selected task for edit: id=${task.id}, type=${task.taskType}")
            }
            2 -> {
                state.value = value as String
                (target as MutableState<Any?>).value = false
            }
            3 -> {
                // Throws if state holds anything but a Boolean; when state is true, nothing
                // changes.
                if (!(state.value as Boolean)) {
                    (target as MutableState<Any?>).value = false
                    (value as MutableState<Any?>).value = null
                }
            }
            else -> {
                val str = value as String
                if (str == "Settings") {
                    val button = target as Context
                    button.startActivity(Intent(button, SettingsActivity::class.java))
                } else {
                    state.value = str
                }
            }
        }
    }
}
