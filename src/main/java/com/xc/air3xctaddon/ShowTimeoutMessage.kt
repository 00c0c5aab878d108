/*
 * Loads the timeout message from string resources and passes it to MessageHelper.showMessage with
 * the text and visibility states.
 */
package com.xc.air3xctaddon

import android.content.Context
import androidx.compose.runtime.MutableState

fun ShowTimeoutMessage(context: Context, messageState: MutableState<String?>, showMessageState: MutableState<Boolean?>) {
    val string = context.getString(R.string.timeout_message)
    MessageHelper.showMessage(messageState, showMessageState, string)
}
