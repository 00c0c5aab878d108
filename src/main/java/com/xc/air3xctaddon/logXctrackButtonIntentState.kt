/*
 * Writes a debug log line with the current value of the XCTrack button intent toggle.
 */
package com.xc.air3xctaddon

import android.util.Log
import androidx.compose.runtime.MutableState

fun logXctrackButtonIntentState(state: MutableState<Boolean>) {
	Log.d("ZelloConfigurationScreen", "LaunchedEffect for isXctrackButtonIntentEnabled triggered, state: ${state.value}")
}
