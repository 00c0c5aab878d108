/*
 * Does the same as showZelloMessage but passes the zello_removed_message string resource to
 * ConfigMessages.showMessage.
 */
package com.xc.air3xctaddon

import android.content.Context
import androidx.compose.runtime.MutableState

fun showZelloMessageAlternate(context: Context, message: MutableState<String>, visible: MutableState<Boolean>) {
	ConfigMessages.showMessage(message, visible, context.getString(R.string.zello_removed_message))
}
