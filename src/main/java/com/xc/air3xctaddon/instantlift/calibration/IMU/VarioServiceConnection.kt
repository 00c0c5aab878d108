/*
 * Links the binding of VarioService to the calibration activity. On connect it stores the service
 * on the activity and marks it bound, then hands it to the view model, starts vario detection and
 * then the calibration. On disconnect it clears the service and puts the view model into an error
 * state. The serviceBound flag set here is what lets the main calibration button act.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import com.xc.air3xctaddon.instantlift.VarioService.VarioService

/**
 * Connection to [VarioService] for [IMUCalibrationActivity]; hands the bound
 * service to the view model and starts the calibration.
 */
class VarioServiceConnection(val activity: IMUCalibrationActivity) : ServiceConnection {

    override fun onServiceConnected(cn: ComponentName?, binder: IBinder?) {
        // The cast throws if the binder is not a VarioServiceBinder.
        val serviceBinder = binder as VarioService.VarioServiceBinder
        activity.varioService = serviceBinder.service
        activity.serviceBound = true

        Log.d("ServiceDebug", "VarioService connected")
        Log.d("ServiceDebug", "Service instance: ${activity.varioService}")
        Log.d("ServiceDebug", "SensorManager: ${activity.varioService?.sensorManager}")

        // Initialize ViewModel with service - this sets up connection and starts observers
        activity.viewModel.connectToService(activity.varioService!!)

        try {
            // A null service counts as a failure to start and takes the same path as false.
            val started = activity.varioService?.startVarioDetection() ?: false

            // On failure the calibration is not started. The status text and the view model's
            // error show the problem instead.
            if (!started) {
                Log.e("CalibrationActivity", "Failed to start vario detection")
                Toast.makeText(activity, "Failed to start sensor detection", Toast.LENGTH_LONG).show()
                activity.uiManager.statusText.text = "Sensor Error"
                activity.viewModel.setError("Sensor service failed to start")
                return
            }

            // Start calibration
            activity.viewModel.startCalibration()

        } catch (e: SecurityException) {
            // A SecurityException from either call ends setup with a permission error instead of
            // starting the calibration.
            Log.e("CalibrationActivity", "SecurityException: Missing HIGH_SAMPLING_RATE_SENSORS permission", e)
            Toast.makeText(activity, "Missing HIGH_SAMPLING_RATE_SENSORS permission", Toast.LENGTH_LONG).show()
            activity.uiManager.statusText.text = "Permission Error"
            activity.viewModel.setError("Missing sensor permission")
            return
        }
    }

    /**
     * With serviceBound cleared, the main button only shows its not-ready message until the
     * service connects again.
     */
    override fun onServiceDisconnected(cn: ComponentName?) {
        activity.varioService = null
        activity.serviceBound = false
        Toast.makeText(activity, "Sensor service disconnected", Toast.LENGTH_LONG).show()
        activity.viewModel.setError("Sensor service disconnected")
    }

}
