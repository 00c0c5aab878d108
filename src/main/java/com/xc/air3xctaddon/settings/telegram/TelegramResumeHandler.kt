/*
 * Routes authentication and chat-list events from the Telegram settings screen, picking the work
 * by branch. Branch 0 stores a callback on the activity and marks auth in progress; branch 1 saves
 * a changed user ID, runs that callback and then drops it; branch 2 logs a failure and resets the
 * same state. Any other branch hands a chat list to a function on an IO coroutine. Branches 0 to 2
 * need target to be the TelegramSettingsActivity, the others a function taking a list.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TelegramResumeHandler(
    val target: Any,
    val branch: Int
) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        when (this.branch) {
            0 -> {
                val callback = input as (String) -> Unit
                val activityRef = this.target as TelegramSettingsActivity
                activityRef.authInProgress.value = true // Mark auth in progress
                activityRef.authCallback = callback // Set active callback
                return Unit
            }
            1 -> {
                val userId = input as String
                val activityRef = this.target as TelegramSettingsActivity
                Log.d("TelegramSettingsActivity", "OnResume - Authentication succeeded with user ID: $userId")
                val savedUserId = SettingsRepository.getUserId()
                // Only a different ID is written and marks the user validated; an equal ID leaves
                // the repository untouched, isTelegramValidated included.
                if (savedUserId != userId) {
                    SettingsRepository.saveUserId(userId)
                    SettingsRepository.isTelegramValidated = true
                    Log.d("TelegramSettingsActivity", "OnResume - Saved new user ID: $userId")
                } else {
                    Log.d("TelegramSettingsActivity", "OnResume - User ID already saved: $savedUserId")
                }
                // If branch 2 or an earlier success already cleared the callback, nothing is
                // called here.
                activityRef.authCallback?.invoke(userId) // Execute active callback
                activityRef.authInProgress.value = false // Reset state
                activityRef.authCallback = null // Clear active callback
                return Unit
            }
            2 -> {
                val error = input as String
                val activityRef = this.target as TelegramSettingsActivity
                Log.e("TelegramSettingsActivity", "Authentication failed on resume: $error")
                activityRef.authInProgress.value = false // Reset state
                activityRef.authCallback = null // Clear active callback
                return Unit
            }
            else -> {
                val chats = input as List<*>
                val onResult = this.target as (List<*>) -> Unit
                // A fresh scope is made for each call and not kept; onResult runs on an IO
                // dispatcher thread, and invoke returns before it finishes.
                CoroutineScope(Dispatchers.IO).launch {
                    onResult(chats)
                }
                return Unit
            }
        }
    }
}
