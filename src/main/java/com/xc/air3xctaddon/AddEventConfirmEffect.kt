/*
 * Records a new event from the two form states through the view model, restarts LogMonitorService,
 * and closes the hosting activity after a short pause.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Needs a coroutine caller, and context must be a ComponentActivity, or the final cast throws
 * ClassCastException.
 */
suspend fun confirmAddEvent(
    viewModel: MainViewModel,
    context: Context,
    categoryState: MutableState<String>,
    eventNameState: MutableState<String>
) {
   val category=categoryState.value
    val eventName =eventNameState .value
    viewModel.addEvent(category, eventName)

    Log.d(
        "AddEventScreen",
        "Confirm clicked: Adding event '${eventNameState.value}' to category '${categoryState.value}'"
    )

    val serviceIntent = Intent(context, LogMonitorService::class.java)
    // Stopping before starting gives a fresh service instance; startService alone would only send
    // a new command to a running one.
    context.stopService(serviceIntent)
    context.startService(serviceIntent)
    Log.d(
        "AddEventScreen",
        "Restarted LogMonitorService for new event: ${eventNameState.value}"
    )

    // Waits 100 ms, suspending rather than blocking, before closing the screen.
    delay(100)
    (context as ComponentActivity).finish()
}
