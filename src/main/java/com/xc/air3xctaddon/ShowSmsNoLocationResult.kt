/*
 * Shows a short toast for the SafeLanding SMS test sent without a location, or a plain error.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.widget.Toast

internal fun showSmsNoLocationResult(context: Context, success: Boolean) {
    Toast.makeText(
        context,
        if (success) "SafeLanding test: SMS sent (no location)" else "SMS error",
        Toast.LENGTH_SHORT
    ).show()
}
