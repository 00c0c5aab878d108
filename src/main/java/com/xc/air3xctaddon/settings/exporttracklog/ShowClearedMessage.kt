/*
 * Shows a short toast with the settings_tracklog_export_cleared_user text and sets the message
 * state to null. It touches the UI, so call it on the main thread.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R

fun showClearedMessage(
    context: Context,
    message: MutableState<String?>
){
    Toast.makeText(context,
        context.getString(R.string.settings_tracklog_export_cleared_user), Toast.LENGTH_SHORT).show()
    message.value = null
}
