/*
 * Sends one text, with a map link appended when both coordinates are given, to each number in a
 * list, and returns a success flag with a localized summary. sendSmsToNumbers first rejects an
 * empty list, then checks the SEND_SMS grant through hasSmsPermission. It then gets the platform
 * SmsManager and sends to each number in turn. A failure for one number is recorded without
 * stopping the others.
 */
package com.xc.air3xctaddon

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.SmsManager
import android.util.Log
import androidx.core.content.ContextCompat

class SmsHelper(val context: Context) {
    
    fun hasSmsPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.SEND_SMS
        ) == PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * The flag is true when at least one number was sent. Errors are caught and returned in the
     * pair rather than thrown.
     */
    fun sendSmsToNumbers(
        phoneNumbers: List<String>, 
        message: String,
        latitude: Double?,
        longitude: Double?
    ): Pair<Boolean, String> {
        if (phoneNumbers.isEmpty()) {
            Log.w("SMSHelper", "No phone numbers provided")
            return Pair(false, context.getString(R.string.error_no_numbers))
        }
        
        if (!hasSmsPermission()) {
            Log.e("SMSHelper", "SMS permission not granted")
            return Pair(false, context.getString(R.string.sms_permission_required))
        }
        
        try {
            // On API 31 and above the manager comes from the system service; older versions use
            // the deprecated default instance.
            val smsManager = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                context.getSystemService(SmsManager::class.java)!!
            } else {
                @Suppress("DEPRECATION")
                SmsManager.getDefault()
            }
            
            // Add GPS location to message if available
            val fullMessage = if (latitude != null && longitude != null) {
                "$message\n\nGPS Position:\nhttps://maps.google.com/?q=$latitude,$longitude"
            } else {
                message
            }
            
            var successCount = 0
            val failedNumbers = mutableListOf<String>()
            
            for (number in phoneNumbers) {
                // A throw here only marks this number as failed, stored as "number: message", and
                // the loop goes on to the next one.
                try {
                    // Handle messages longer than a single SMS
                    val parts = smsManager.divideMessage(fullMessage)
                    // A number counts as sent once this call returns, since no sent or delivery
                    // intents are passed.
                    if (parts.size == 1) {
                        // Single SMS
                        smsManager.sendTextMessage(number, null, fullMessage, null, null)
                        Log.d("SMSHelper", "SMS sent successfully to $number")
                    } else {
                        // Multi-part SMS
                        smsManager.sendMultipartTextMessage(number, null, parts, null, null)
                        Log.d("SMSHelper", "Multipart SMS sent successfully to $number (${parts.size} parts)")
                    }
                    successCount++
                } catch (e: Exception) {
                    Log.e("SMSHelper", "Failed to send SMS to $number", e)
                    failedNumbers.add("$number: ${e.message}")
                }
            }
            
            // With three numbers and two sent, the partial message gets 2, 3 and the failed list;
            // if all three are sent, the plural text gets 3.
            return when {
                successCount == phoneNumbers.size -> {
                    val resId = if (successCount > 1) R.string.sms_success_plural else R.string.sms_success
                    Pair(true, context.getString(resId, successCount))
                }
                successCount > 0 -> {
                    Pair(true, context.getString(R.string.sms_partial_success, successCount, phoneNumbers.size, failedNumbers.joinToString(", ")))
                }
                else -> {
                    Pair(false, context.getString(R.string.sms_all_failed, failedNumbers.joinToString(", ")))
                }
            }
            
        } catch (e: Exception) {
            // Reached when obtaining the manager throws, including a null service hitting the
            // non-null assertion; a null message becomes Unknown.
            Log.e("SMSHelper", "Error sending SMS", e)
            return Pair(false, context.getString(R.string.error_sending_sms_with_details, e.message ?: "Unknown"))
        }
    }
}
