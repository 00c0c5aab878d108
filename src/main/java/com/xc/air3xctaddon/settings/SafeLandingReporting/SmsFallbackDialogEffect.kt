/*
 * Runs as a suspend invoke when the SMS fallback dialog opens. It logs the initial state, then
 * requests SEND_SMS through the given launcher if phone numbers were supplied and the permission
 * is missing. With no numbers, nothing is requested.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import com.xc.air3xctaddon.SmsHelper

internal class SmsFallbackDialogEffect(
    private val savedTestSuccess: Boolean,
    private val initialPhoneNumbers: List<String>,
    private val permissionChecker: SmsHelper,
    private val permissionLauncher: ManagedActivityResultLauncher<String, Boolean>
) {
    suspend operator fun invoke() {
        Log.d("SMSFallbackDialog", "===== DIALOG OPENED =====")
        Log.d("SMSFallbackDialog", "savedTestSuccess: $savedTestSuccess")
        Log.d("SMSFallbackDialog", "initialPhoneNumbers: $initialPhoneNumbers")

        // Ask for the SMS permission when numbers are configured but it is not granted yet
        if (initialPhoneNumbers.isNotEmpty()) {
            if (!permissionChecker.hasSmsPermission()) {
                if (permissionChecker.hasSmsPermission()) {
                } else {
                    // The launcher returns the grant result to the callback it was registered
                    // with, and this method does not wait for that result.
                    permissionLauncher.launch("android.permission.SEND_SMS")
                }
            }
        }
    }
}
