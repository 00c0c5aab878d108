/*
 * Runs one action chosen by kind: 0 returns the service's pressureProcessor, 1 finishes the
 * activity, and any other value sets lifecycleEffect to false.
 */
package com.xc.air3xctaddon.instantlift.VarioService

import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.settings.SafeLandingReporting.SafeLandingReportingActivity

internal class ServiceActionThunk(private val target: Any, private val kind: Int) : functions.ActionCallback {
    /**
     * The target is cast without a check, so a kind that does not match its target throws
     * ClassCastException.
     */
    override fun invoke(): Any = when (kind) {
        0 -> (target as VarioService).pressureProcessor
        1 -> {
            val activity = target as SafeLandingReportingActivity
            activity.finish()
            Unit
        }
        else -> {
            val viewModel = target as MainViewModel
            viewModel.lifecycleEffect.value = false
            Unit
        }
    }
}
