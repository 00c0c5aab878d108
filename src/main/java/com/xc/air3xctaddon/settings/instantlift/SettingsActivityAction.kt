/*
 * Action keyed by variant: 0 returns a new ViewModelFactory built on the activity's application, 1
 * sets flagState to true, and any other value sets it to false.
 */
package com.xc.air3xctaddon.settings.instantlift

import com.xc.air3xctaddon.ViewModelFactory

/**
 * Callers get Any back, and only variant 0 returns a factory.
 */
class SettingsActivityAction(private val activity: InstantLiftAndVarioSoundActivity, private val variant: Int) : () -> Any {
    override fun invoke(): Any {
        return when (variant) {
            0 -> {
                val factory = ViewModelFactory(activity.application, 1)
                factory
            }
            1 -> {
                activity.flagState.value = true
                Unit
            }
            else -> {
                activity.flagState.value = false
                Unit
            }
        }
    }
}
