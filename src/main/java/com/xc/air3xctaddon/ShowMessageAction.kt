/*
 * Loads the Bluetooth-disabled favorites message from string resources and passes it to
 * MessageHelper.showMessage with the text and visibility states.
 */
package com.xc.air3xctaddon

import android.content.Context
import androidx.compose.runtime.MutableState

fun ShowMessageAction(context: Context, messageState: MutableState<String?>, showMessageState: MutableState<Boolean?>) {
    val string = context.getString(R.string.user_set_favorites_if_bluetooth_disabled_message)
    MessageHelper.showMessage(messageState, showMessageState, string)
}
