/*
 * Shows a short toast with the given Telegram error message after a fixed prefix.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.widget.Toast

internal fun showTelegramError(context: Context, errorMessage: String) {
    Toast.makeText(context, "Telegram error: $errorMessage", Toast.LENGTH_SHORT).show()
}
