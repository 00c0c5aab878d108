/*
 * Shows a long toast saying the upload dialog failed, with the exception's message appended.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.widget.Toast

fun showUploadDialogFailureToast(context: Context, error: Exception) {
    Toast.makeText(context, "Failed to show upload dialog: ${error.message}", Toast.LENGTH_LONG).show()
}
