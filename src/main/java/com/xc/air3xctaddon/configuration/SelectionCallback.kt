/*
 * Handles the confirm buttons of the import and export dialogs, chosen by mode. Each branch closes
 * its dialog state and then launches the import or export task on the main dispatcher.
 */
package com.xc.air3xctaddon.configuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Callback para confirmação de importação (ImportSelections) e exportação (ExportSelections)
class SelectionCallback(private val activity: ConfigActivity, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (mode) {
            0 -> {
                val importSelections = p1 as ImportSelections
                activity.sessionStarted.value = false
                // The path is read into a local before the state is cleared, so the launched
                // import keeps its value. The state is cleared even when the path is null.
                val pathState = activity.exportPath
                val path = pathState.value
                if (path != null) {
                    CoroutineScope(Dispatchers.Main).launch { importConfigTask(activity, path, importSelections) }
                }
                pathState.value = null
            }
            else -> {
                val exportSelections = p1 as ExportSelections
                activity.setLoggingStarted(false)
                CoroutineScope(Dispatchers.Main).launch { exportConfigTask(activity, exportSelections) }
            }
        }
    }
}
