/*
 * Shows a long toast with the show-upload-dialog string resource.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.widget.Toast

fun showUploadDialogToast(context: Context) {
    Toast.makeText(context, R.string.show_upload_dialog, Toast.LENGTH_LONG).show()
}
