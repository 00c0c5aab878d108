/*
 * Shows a short toast telling the user that SMS permission is required.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.widget.Toast

internal fun showSmsPermissionRequired(context: Context) {
    Toast.makeText(context, "SMS permission required", Toast.LENGTH_SHORT).show()
}
