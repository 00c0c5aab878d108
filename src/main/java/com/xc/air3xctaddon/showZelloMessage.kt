/*
 * Shows the zello_config_message string resource through ConfigMessages, passing along the message
 * text and visibility states.
 */
package com.xc.air3xctaddon

import android.content.Context
import androidx.compose.runtime.MutableState

fun showZelloMessage(context: Context, message: MutableState<String>, visible: MutableState<Boolean>) {
	ConfigMessages.showMessage(message, visible, context.getString(R.string.zello_config_message))
}
