/*
 * Implements a no-argument callback that writes one fixed boolean into a single Compose
 * MutableState, where the value depends only on the caseIndex given at construction. Cases 2, 5,
 * 6, 9, 11, 19, 20, 21, 22 and 25 set true. Every other index sets false, including any index
 * outside 0 to 28 through the else branch. Several cases also write a debug log entry.
 */
package com.xc.air3xctaddon.RowConfig

import android.util.Log

import androidx.compose.runtime.MutableState

/**
 * Opens or closes a dialog or menu by setting its boolean state; caseIndex selects the call site.
 */

class DialogVisibilitySetter(
    private val caseIndex: Int,
    private val openState: MutableState<Boolean>
) : () -> Unit {
    /**
     * Each call makes exactly one write of a per-case constant, so the callback never toggles and
     * calling it twice gives the same result as calling it once.
     */
    override fun invoke() {
        // The trailing comments name the state each index is expected to receive, but nothing
        // checks that the openState passed in matches that name.
        when (caseIndex) {
            0 -> openState.value = false // soundDialogOpen
            1 -> openState.value = false // telegramDialogOpen
            2 -> openState.value = true // soundDialogOpen
            3 -> openState.value = false // telegramDialogOpen
            4 -> openState.value = false // safeLandingDialogOpen
            5 -> openState.value = true // safeLandingDialogOpen
            // Cases 6 to 8 tag their logs as DropdownMenuSpinner, so a dropdown built on these
            // indices opens on a text click and closes on dismissal or an empty-list click.
            6 -> {
                openState.value = true
                Log.d("DropdownMenuSpinner", "Text clicked, expanded set to true")
            }
            7 -> {
                openState.value = false
                Log.d("DropdownMenuSpinner", "Dropdown dismissed, expanded set to false")
            }
            8 -> {
                openState.value = false
                Log.d("DropdownMenuSpinner", "No items available clicked")
            }
            // In the cases that log before writing, the order has no effect on the result, because
            // the write does not depend on the log.
            9 -> {
                Log.d("EventSelector", "Event button clicked")
                openState.value = true
            }
            10 -> openState.value = false // eventMenuExpanded
            11 -> {
                Log.d("TaskSelector", "Task button clicked")
                openState.value = true
            }
            12 -> openState.value = false // taskMenuExpanded
            13 -> openState.value = false // showOtherDialog
            14 -> {
                openState.value = false
                Log.d("TaskSelector", "Other dialog cancelled")
            }
            15 -> {
                Log.d("SafeLandingReportingActivity", "Safe landing dialog dismissed without changes")
                openState.value = false
            }
            // Cases 16, 17, 18, 27 and 28 do exactly what the else branch does and only close the
            // dialog.
            16 -> {
                openState.value = false
            }
            17 -> {
                openState.value = false
            }
            18 -> {
                openState.value = false
            }
            19 -> {
                Log.d("SafeLandingReportingActivity", "Safe Landing Reporting Confirmation Process button clicked")
                openState.value = true
            }
            20 -> {
                Log.d("SafeLandingReportingActivity", "Select Telegram Task button clicked")
                openState.value = true
            }
            21 -> {
                Log.d("SafeLandingReportingActivity", "SMS Fallback Configuration button clicked")
                openState.value = true
            }
            22 -> {
                Log.d("SafeLandingReportingActivity", "Add/Select Message for SMS button clicked")
                openState.value = true
            }
            23 -> openState.value = false // showSoundConfigDialog
            24 -> openState.value = false // showValidationError
            25 -> openState.value = true // showSoundConfigDialog
            26 -> openState.value = false // showValidationError
            27 -> {
                openState.value = false
            }
            28 -> {
                openState.value = false
            }
            else -> {
                openState.value = false
            }
        }
    }
}
