/*
 * Shows a short toast for the SafeLanding SMS test result, adding errorDetail only on failure.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.widget.Toast

internal fun showSmsResult(context: Context, success: Boolean, errorDetail: String) {
    Toast.makeText(
        context,
        if (success) "SafeLanding test: SMS sent" else "SMS error: $errorDetail",
        Toast.LENGTH_SHORT
    ).show()
}
