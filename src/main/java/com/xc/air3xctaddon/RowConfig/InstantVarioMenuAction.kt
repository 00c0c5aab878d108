/*
 * Each of the four classes is a click handler for one Instant Vario or WeakLift task menu entry,
 * used wherever a plain () -> Unit is expected. All four work the same way: they close the task
 * menu, then either run their callback or show a long toast and log a rejection. The enabled flag
 * decides which branch runs. All four use the same toast message.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.util.Log
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.xc.air3xctaddon.R

/**
 * The enabled flag is read once when the handler is built, so a later change only takes effect
 * when a new handler is created.
 */
class InstantVarioMenuAction(
    private val enabled: Boolean,
    private val onStartVarioSelected: () -> Unit,
    private val context: Context,
    private val taskMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // The menu is collapsed before the branch, so it closes even when the selection is
        // rejected.
        taskMenuExpanded.value = false
        if (enabled) {
            onStartVarioSelected()
            Log.d("TaskSelector", "Selected task: START_INSTANT_VARIO")
        } else {
            // When the selection is rejected, onStartVarioSelected is never called.
            Toast.makeText(context, R.string.instant_vario_requires_enabled, Toast.LENGTH_LONG).show()
            Log.d("TaskSelector", "Start Instant Vario selected but Instant Lift and Vario Sound not enabled")
        }
    }
}

/**
 * This handler follows the start handler step for step, but calls onToggleVarioSelected.
 */
class InstantVarioToggleMenuAction(
    private val enabled: Boolean,
    private val onToggleVarioSelected: () -> Unit,
    private val context: Context,
    private val taskMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        taskMenuExpanded.value = false
        if (enabled) {
            onToggleVarioSelected()
            Log.d("TaskSelector", "Selected task: START_STOP_INSTANT_VARIO_TOGGLE")
        } else {
            Toast.makeText(context, R.string.instant_vario_requires_enabled, Toast.LENGTH_LONG).show()
            Log.d("TaskSelector", "Toggle Instant Vario selected but Instant Lift and Vario Sound not enabled")
        }
    }
}

/**
 * This handler runs onStopVarioSelected under the same enabled check.
 */
class StopInstantVarioMenuAction(
    private val enabled: Boolean,
    private val onStopVarioSelected: () -> Unit,
    private val context: Context,
    private val taskMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        taskMenuExpanded.value = false
        if (enabled) {
            onStopVarioSelected()
            Log.d("TaskSelector", "Selected task: STOP_INSTANT_VARIO")
        } else {
            Toast.makeText(context, R.string.instant_vario_requires_enabled, Toast.LENGTH_LONG).show()
            Log.d("TaskSelector", "Stop Instant Vario selected but Instant Lift and Vario Sound not enabled")
        }
    }
}

/**
 * This handler runs onToggleWeakLiftSelected under the same enabled check, and its rejection shows
 * the same toast as the vario handlers.
 */
class ToggleWeakLiftMenuAction(
    private val enabled: Boolean,
    private val onToggleWeakLiftSelected: () -> Unit,
    private val context: Context,
    private val taskMenuExpanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        taskMenuExpanded.value = false
        if (enabled) {
            onToggleWeakLiftSelected()
            Log.d("TaskSelector", "Selected task: TOGGLE_WEAKLIFT")
        } else {
            Toast.makeText(context, R.string.instant_vario_requires_enabled, Toast.LENGTH_LONG).show()
            Log.d("TaskSelector", "Toggle WeakLift selected but Instant Lift and Vario Sound not enabled")
        }
    }
}
