/*
 * Declares an internal class whose suspend invoke operator has an empty body.
 */
package com.xc.air3xctaddon.instantlift.calibration.Pressure

internal class PressureCalibrationViewModelResumeDataCollection1 {
suspend operator fun invoke(){
        }
        }
