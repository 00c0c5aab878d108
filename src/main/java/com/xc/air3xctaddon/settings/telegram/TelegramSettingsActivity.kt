/*
 * Hosts the Telegram settings screen in Compose and initialises SettingsRepository before the
 * content is set. When authInProgress is true on resume, the activity fetches the Telegram user on
 * an IO coroutine and sends the outcome to one of two TelegramResumeHandler instances.
 * isTelegramInstalled checks a fixed list of package names to see whether any Telegram client is
 * present.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TelegramSettingsActivity : ComponentActivity() {
    /**
     * This flag is read in onResume. While it is true, each return to the activity starts another
     * user fetch.
     */
    val authInProgress = mutableStateOf(false)
    var authCallback: ((String) -> Unit)? = null

    companion object {
        fun isTelegramInstalled(context: TelegramSettingsActivity): Boolean {
            val packageNames = listOf(
                "org.telegram.messenger",           // Telegram official
                "org.telegram.messenger.web",       // Telegram web
                "org.telegram.plus",               // Telegram Plus
                "nekox.messenger",                // NekoX
                "org.thunderdog.challegram",      // Challegram
                "com.telegram.messenger"          // Other variants
            )
            val packageManager = context.packageManager
            // Stops at the first package found. A missing package makes getPackageInfo throw
            // NameNotFoundException, which counts as not installed.
            return packageNames.any { packageName ->
                try {
                    packageManager.getPackageInfo(packageName, 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("TelegramSettingsActivity", "onCreate called")
        // This runs before setContent so the repository is ready when the content is first
        // composed.
        SettingsRepository.initialize(applicationContext)

        setContent {
            // TelegramSettingsContent returns a composable function, and this line invokes it at
            // once.
            TelegramSettingsContent(this, 1)()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("TelegramSettingsActivity", "onDestroy called")
    }

    override fun onResume() {
        super.onResume()
        Log.d("TelegramSettingsActivity", "onResume called, authInProgress: ${authInProgress.value}")
        if (authInProgress.value) {
            Log.d("TelegramSettingsActivity", "Checking authentication on resume")
            val telegramUserFetcher = TelegramUserFetcher(applicationContext, SettingsRepository)
            // Runs the fetch off the main thread, on the IO dispatcher.
            CoroutineScope(Dispatchers.IO).launch {
                // The same handler class serves both outcomes: code 1 is the success path and code
                // 2 the failure path.
                val onSuccess = TelegramResumeHandler(this@TelegramSettingsActivity, 1)
                val onFailure = TelegramResumeHandler(this@TelegramSettingsActivity, 2)
                telegramUserFetcher.fetchUser(onSuccess, onFailure, 0, 3, null)
            }
        }
    }
}
