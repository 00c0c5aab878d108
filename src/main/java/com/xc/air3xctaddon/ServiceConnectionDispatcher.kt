/*
 * One ServiceConnection class serves four clients of VarioService. kind picks the client, and
 * context must be of the matching class or the cast throws: 0 LogMonitorService, 1 ConfigActivity,
 * 2 SoundConfigActivity, anything else InstantLiftAndVarioSoundActivity. On connect each branch
 * stores the service from the binder, sets its bound flag, then logs or starts client work. On
 * disconnect it clears both and reports the loss.
 */
package com.xc.air3xctaddon

import android.content.ComponentName
import android.content.ContextWrapper
import android.content.ServiceConnection
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import com.xc.air3xctaddon.configuration.ConfigActivity
import com.xc.air3xctaddon.instantlift.SoundConfigActivity
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.settings.instantlift.InstantLiftAndVarioSoundActivity

/** VarioService connection shared by several components; [kind] selects which component is bound. */
class ServiceConnectionDispatcher(
    private val context: ContextWrapper,
    private val kind: Int,
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        when (kind) {
            0 -> {
                val self = context as LogMonitorService
                // The binder must be VarioService's local VarioServiceBinder, so this works only
                // for a service in the same process. Any other binder throws ClassCastException.
                self.varioService = (binder as VarioService.VarioServiceBinder).service
                self.isVarioBound = true
                self.log("Bound to VarioService")
                Log.d("LogMonitorService", "Bound to VarioService")
                // State is set before notifying, so the callback sees isVarioBound true; a null
                // service is reported as not running.
                LogMonitorService.onVarioStateChanged(self, self.varioService?.isRunning() ?: false)
            }
            1 -> {
                val self = context as ConfigActivity
                self.varioService = (binder as VarioService.VarioServiceBinder).service
                self.bound = true
                val msg = "✓ VarioService bound successfully"
                com.xc.air3xctaddon.configuration.LoggingManager.logMessage(msg, null)
            }
            2 -> {
                val self = context as SoundConfigActivity
                val service = (binder as VarioService.VarioServiceBinder).service
                self.varioService = service
                self.serviceBound = true
                Log.d("SoundConfigActivity", self.getString(R.string.service_connected))
                // The simulation is refreshed only after varioService and serviceBound are set.
                self.updateSimulation()
            }
            else -> {
                val self = context as InstantLiftAndVarioSoundActivity
                val service = (binder as VarioService.VarioServiceBinder).service
                self.varioService = service
                self.bound = true
                SystemClock.elapsedRealtime()
                val vm = self.viewModelDelegate.value
                // The activity's view model, read through viewModelDelegate, gets the service; !!
                // throws if the binder supplied a null service.
                vm.onServiceConnected(self.varioService!!)
                Log.d("InstantLiftAndVarioSoundActivity", "VarioService connected")
            }
        }
    }

    /**
     * Android calls this when the connection drops unexpectedly, for example when the service
     * process dies, not after unbindService.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        when (kind) {
            0 -> {
                val self = context as LogMonitorService
                self.isVarioBound = false
                self.varioService = null
                self.log("Unbound from VarioService")
                Log.d("LogMonitorService", "Unbound from VarioService")
                // The bound flag and the service are cleared before the false state is reported.
                LogMonitorService.onVarioStateChanged(self, false)
            }
            1 -> {
                val self = context as ConfigActivity
                self.varioService = null
                self.bound = false
                val msg = "✗ VarioService disconnected"
                com.xc.air3xctaddon.configuration.LoggingManager.logMessage(msg, null)
            }
            2 -> {
                val self = context as SoundConfigActivity
                self.varioService = null
                self.serviceBound = false
                self.getString(R.string.service_disconnected).let {
                    Log.e("SoundConfigActivity", it)
                    Toast.makeText(self, it, Toast.LENGTH_SHORT).show()
                }
            }
            else -> {
                val self = context as InstantLiftAndVarioSoundActivity
                self.varioService = null
                self.bound = false
                val vm = self.viewModelDelegate.value
                // The monitor job is cancelled and cleared along with the view model's service
                // reference. serviceConnected then goes false so its observers see the loss.
                vm.monitorJob?.cancel(null)
                vm.monitorJob = null
                vm.varioService = null
                vm.serviceConnected.value = false
                Log.e("InstantLiftAndVarioSoundActivity", "VarioService disconnected")
                Toast.makeText(self, self.getString(R.string.uygulamayı_kapatıp_tekrar_açın), Toast.LENGTH_LONG).show()
            }
        }
    }
}
