package com.xc.air3xctaddon.ui

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.instantlift.InstantMainViewModel
import com.xc.air3xctaddon.instantlift.VarioService.VarioService

/**
 * The main screen's connection to VarioService: bound by [MainScreenBindService], unbound when the
 * screen leaves (app/screen/ReportCheckAction kind 5, which reads [isServiceBound]). The service goes
 * to the instant-lift view model, as on the instant-lift screen.
 */
class VarioServiceConnection(
    private val instantMainViewModel: InstantMainViewModel,
    private val isServiceBound: MutableState<Boolean>,
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        instantMainViewModel.onServiceConnected((binder as VarioService.VarioServiceBinder).service)
        isServiceBound.value = true
        Log.d("MainScreen", "VarioService bound")
    }

    /** Called when the service's process is lost, not on unbindService. */
    override fun onServiceDisconnected(name: ComponentName?) {
        isServiceBound.value = false
        Log.d("MainScreen", "VarioService disconnected")
    }
}
