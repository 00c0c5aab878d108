package com.xc.air3xctaddon.instantlift.calibration.IMU

import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * Small callbacks of the calibration screen, selected by [action]:
 *   0 -> stores the observed world-Z value in the captured float holder
 *   1 -> matches a movement result against the captured test type
 *   2 -> matches a position result against the captured device position
 */
class CalibrationCallback(
    val action: Int,
    val captured: Serializable
) : (Any?) -> Any {

    /**
     * The cast of [captured] must match the action: a FloatRef for 0, a MovementTestType for 1, a
     * DevicePosition otherwise. A mismatch throws ClassCastException.
     */
    override fun invoke(p: Any?): Any = when (action) {
                    0 -> {
                        (captured as Ref.FloatRef).element = p as Float
                        // Unit is returned because the function type needs a non-null result.
                        Unit
                    }

                    1 -> (p as MovementTestData).testType == (captured as IMUCalibrationViewModel.MovementTestType)

                    else -> (p as StaticPositionData).position == (captured as IMUCalibrationViewModel.DevicePosition)
                }

}
