package com.xc.air3xctaddon.instantlift.calibration.IMU

/**
 * The calibration screen's click actions, as the action numbers that [CalibrationActionHandler] and
 * [ActionClickListener] dispatch on: 0 main button, 1 skip, 2 exit (back), 3 test sound; 4 is the
 * threshold button's seven-tap settings dialog in ActionClickListener (capturing started in the handler).
 */
object CalibrationAction {
    const val MAIN_BUTTON = 0
    const val SKIP = 1
    const val EXIT = 2
    const val TEST_SOUND = 3
    const val CONFIGURE = 4
}
