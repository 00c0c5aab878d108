package com.xc.air3xctaddon.settings.SafeLandingReporting

import androidx.compose.runtime.MutableState

/**
 * Stores a value given to a callback in dialog state. Kind 5 takes the error of a Telegram account
 * link: it is shown and the validation stops.
 */
class StateCallback(
    private val kind: Int,
    private val valueState: MutableState<*>,
    private val runningState: MutableState<*>
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            else -> {
                (valueState as MutableState<Any?>).value = value
                (runningState as MutableState<Boolean>).value = false
            }
        }
    }
}
