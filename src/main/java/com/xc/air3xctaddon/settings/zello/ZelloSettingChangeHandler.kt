/*
 * Serves as the onCheckedChange callback for one Zello switch, with mode fixed when the handler is
 * built. Every call passes the same five states and the new value to applySetting; only the
 * stateType label differs between modes.
 */
package com.xc.air3xctaddon.settings.zello

/**
 * Zello setting change handler callback holder.
 * Passes the new switch value to applySetting() with the settingType chosen by `mode`:
 *  0 = play_sounds (play Zello sound effects)
 *  1 = toggle_trigger (enable toggle sound trigger)
 *  2 = timeout (enable timeout)
 *  else = timeout_trigger (enable timeout trigger)
 */
class ZelloSettingChangeHandler(
    private val userIsInteracting: androidx.compose.runtime.MutableState<Boolean>,
    private val isPlayZelloSoundsEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isTimeoutEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isToggleSoundTriggerEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val isTimeoutTriggerEnabled: androidx.compose.runtime.MutableState<Boolean>,
    private val mode: Int
) : (Boolean) -> Unit {
    /**
     * All four setting states go to applySetting on every call, whichever switch fired.
     */
    override fun invoke(newValue: Boolean) {
        // mode is a val, so each instance always takes the same branch. Any value other than 0, 1
        // or 2, such as 5 or -1, falls through to timeout_trigger.
        when (mode) {
            // The stateType strings are the only thing that tells applySetting which switch
            // changed, so renaming one changes what applySetting receives.
            0 -> applySetting(
                userIsInteracting,
                isPlayZelloSoundsEnabled,
                isTimeoutEnabled,
                isToggleSoundTriggerEnabled,
                isTimeoutTriggerEnabled,
                stateType = "play_sounds",
                value = newValue
            )
            // Mode 1 labels the change toggle_trigger; the constructor passes the states in a
            // different order than the KDoc list.
            1 -> applySetting(
                userIsInteracting,
                isPlayZelloSoundsEnabled,
                isTimeoutEnabled,
                isToggleSoundTriggerEnabled,
                isTimeoutTriggerEnabled,
                stateType = "toggle_trigger",
                value = newValue
            )
            // Mode 2 labels the change timeout, which is the timeout switch itself and not its
            // trigger.
            2 -> applySetting(
                userIsInteracting,
                isPlayZelloSoundsEnabled,
                isTimeoutEnabled,
                isToggleSoundTriggerEnabled,
                isTimeoutTriggerEnabled,
                stateType = "timeout",
                value = newValue
            )
            else -> applySetting(
                userIsInteracting,
                isPlayZelloSoundsEnabled,
                isTimeoutEnabled,
                isToggleSoundTriggerEnabled,
                isTimeoutTriggerEnabled,
                stateType = "timeout_trigger",
                value = newValue
            )
        }
    }
}
