/*
 * Shows a short toast confirming that the SafeLanding test Telegram message was sent.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.widget.Toast

internal fun showTelegramSent(context: Context) {
    Toast.makeText(context, "SafeLanding test: Telegram sent", Toast.LENGTH_SHORT).show()
}
