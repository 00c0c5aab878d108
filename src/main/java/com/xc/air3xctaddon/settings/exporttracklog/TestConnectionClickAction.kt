/*
 * Click handler that starts a credential test: it marks the test as running and clears the old
 * result, then runs runCredentialTest on an IO coroutine with the same state holders.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TestConnectionClickAction(
    val isTesting: MutableState<Boolean>,
    val testResult: MutableState<String?>,
    val activity: ExportTracklogActivity,
    val editUser: MutableState<String>,
    val editPass: MutableState<String>,
    val editServer: MutableState<String>,
    val context: Context
) : () -> Unit {
    override operator fun invoke() {
        // Set before the launch so the status view switches to its spinner at once.
        isTesting.value = true
        testResult.value = null
        CoroutineScope(Dispatchers.IO).launch {
            runCredentialTest(
                activity,
                editUser,
                editPass,
                editServer,
                context,
                isTesting,
                testResult
            )
        }
    }
}
