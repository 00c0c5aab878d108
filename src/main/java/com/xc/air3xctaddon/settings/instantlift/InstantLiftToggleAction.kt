package com.xc.air3xctaddon.settings.instantlift

import com.xc.air3xctaddon.instantlift.InstantMainViewModel

/**
 * enabled is fixed at construction: true calls stopDetection, false calls startDetection.
 */
class InstantLiftToggleAction(private val enabled: Boolean, private val instantViewModel: InstantMainViewModel) : () -> Unit {
    override fun invoke() {
        if (enabled) {
            instantViewModel.stopDetection()
        } else {
            instantViewModel.startDetection()
        }
    }
}
