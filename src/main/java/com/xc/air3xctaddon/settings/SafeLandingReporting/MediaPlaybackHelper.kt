/*
 * Holds two Compose settings dialogs for safe-landing reporting and the helpers they share.
 * SMSFallbackDialog copies the phone numbers and flags into remembered state, reads back a saved
 * SMS test result that counts for only 30 days, and asks for the SMS permission on open when no
 * such result exists; it then hands all of its state to SafeLandingSmsCard. SafeLandingDialog
 * keeps the timeout and sound settings, picks a default sound from the Sounds folder, and passes
 * its state on to SafeLandingDialogWrapper and SoundConfigDialog. stopSound releases any player
 * kept in that state, and saveSmsTestStatus writes the result and time that SMSFallbackDialog
 * reads on its next open.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.SmsHelper
import com.xc.air3xctaddon.sound.SoundConfigDialog
import com.xc.air3xctaddon.sound.VolumeType
import java.io.File

object MediaPlaybackHelper {

    /**
     * SMS fallback configuration dialog
     */
    @JvmStatic
    @Composable
    fun SMSFallbackDialog(
        onConfirm: (List<String>, Boolean) -> Unit,
        onDismiss: () -> Unit,
        initialPhoneNumbers: List<String>,
        initialAlwaysSend: Boolean,
        telegramConfigured: Boolean
    ) {
        val context = LocalContext.current
        // Remembered, so one SmsHelper is kept for as long as the dialog stays in composition
        // instead of being built again on each recomposition.
        val smsHelper = remember { SmsHelper(context) }

        // The edits work on a copy, so the initialPhoneNumbers list passed in is never changed here.
        val phoneNumbers = remember {
            mutableStateOf(initialPhoneNumbers.toMutableList())
        }
        val newPhoneNumber = remember {
            mutableStateOf("")
        }
        val alwaysSend = remember {
            mutableStateOf(initialAlwaysSend)
        }
        val testingInProgress = remember {
            mutableStateOf(false)
        }
        // Load saved test status and validity on dialog open
        val savedTestSuccess = remember {
            val sharedPreferences = context.getSharedPreferences("sms_config", Context.MODE_PRIVATE)
            val testSuccess = sharedPreferences.getBoolean("sms_test_success", false)
            val timestamp = sharedPreferences.getLong("sms_test_timestamp", 0)
            // A missing record gives a timestamp of 0, so its age is far over the limit and it
            // counts as expired. The limit is 2,592,000,000 ms, which is beyond Int range, hence
            // the 30L. Example: a success saved 31 days ago yields false.
            val isExpired = System.currentTimeMillis() - timestamp > 30L * 24 * 60 * 60 * 1000 // 30 days
            Log.d("SMSFallbackDialog", "Loaded test status: success=$testSuccess, expired=$isExpired")
            if (isExpired) false else testSuccess
        }
        
        val testSuccess = remember { mutableStateOf(savedTestSuccess) }
        // Starts equal to the saved success, so a success that is still valid counts as a test
        // already made, and the verified message is shown at once.
        val testAttempted = remember { mutableStateOf(savedTestSuccess) }
        val testResult = remember { mutableStateOf(if (savedTestSuccess) context.getString(R.string.safe_landing_reporting_sms_permission_granted_verified) else "") }
        val showPhoneError = remember { mutableStateOf(false) }
        // Both triggers are counters rather than flags, so each request produces a new value, even
        // when the same request is repeated.
        val testTrigger = remember { mutableStateOf(0) }
        val permissionTrigger = remember { mutableStateOf(0) }
        
        // Permission launcher inside dialog
        val permissionLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            if (isGranted) {
                // Trigger test after permission is granted
                permissionTrigger.value++
            } else {
                // A denial is stored as a failed test stamped with the current time, which
                // overwrites any earlier success.
                saveSmsTestStatus(context, false)
            }
        }
        
        // Request the SMS permission on open unless a recent test succeeded
        LaunchedEffect(Unit) {
            // This runs once per dialog open. It asks only when there is no valid saved success,
            // at least one number exists and the permission is not granted.
            if (!savedTestSuccess) {
                // The function returned by SmsFallbackDialogEffect is invoked at once, inside this
                // effect's coroutine.
                SmsFallbackDialogEffect(savedTestSuccess, initialPhoneNumbers, smsHelper, permissionLauncher)()
            }
        }
        
        // Permission launcher - only for when user explicitly requests permissions
        val permissionChecker = androidx.activity.compose.rememberLauncherForActivityResult(
            contract = androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            if (permissions.values.all { it }) {
                newPhoneNumber.value = ""
            } else {
                saveSmsTestStatus(context, false)
            }
        }
        
        // The contact picker: the picked number goes into the input field.
        val contactPicker = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult(),
            PickerResultHandler(context, newPhoneNumber as MutableState<Any?>, 1))

        // usePlatformDefaultWidth = false lets the card set its own width rather than the
        // platform's default dialog width.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // State is created above and passed down as MutableState, so it outlives
            // recompositions of the card and is reset only when this dialog leaves composition.
            SafeLandingSmsCard(
                onConfirm = onConfirm,
                context = context,
                smsHelper = smsHelper,
                telegramConfigured = telegramConfigured,
                permissionTrigger = permissionTrigger,
                permissionLauncher = permissionLauncher,
                phoneNumbers = phoneNumbers,
                newPhoneNumber = newPhoneNumber,
                alwaysSend = alwaysSend,
                testingInProgress = testingInProgress,
                testSuccess = testSuccess,
                testResult = testResult,
                testTrigger = testTrigger,
                showPhoneError = showPhoneError,
                testAttempted = testAttempted,
                contactPicker = contactPicker,
                onDismiss = onDismiss
            )
        }
    }

    /**
     * Comprehensive sound configuration dialog with live updating
     */
    @JvmStatic
    @Composable
    fun SafeLandingDialog(
        onConfirm: (Boolean, Int, String, VolumeType, Int, Int, Int) -> Unit,
        onDismiss: () -> Unit,
        initialEnabled: Boolean,
        initialDoNotSendTimeout: Int,
        initialSoundFile: String,
        initialVolumeType: VolumeType,
        initialVolumePercentage: Int,
        initialPlayCount: Int,
        initialReminderTimeout: Int,
        initialMediaPlayer: MediaPlayer?,
        onPlaySound: () -> Unit,
        onStopSound: () -> Unit
    ) {
        val context = LocalContext.current
        
        // Get the first audio file as default if no initial value provided
        val defaultSoundFile = remember {
            // The Sounds folder is consulted only when no sound was passed in. It yields an empty
            // string when the folder is missing, when listFiles returns null, or when no audio
            // file matches. File.listFiles guarantees no order, so "first" means whichever file it
            // returns first.
            if (initialSoundFile.isEmpty()) {
                val soundsDir = File(context.getExternalFilesDir(null), "Sounds")
                if (soundsDir.exists()) {
                    val audioFiles = soundsDir
                        .listFiles(AudioFileFilter(1))?.toList()?.map { it.name }
                        ?: emptyList()
                    audioFiles.firstOrNull() ?: ""
                } else ""
            } else initialSoundFile
        }
        
        // State for all settings
        val enabled = remember { mutableStateOf(initialEnabled) }
        val doNotSendTimeout = remember { mutableStateOf(initialDoNotSendTimeout) }
        val currentSoundFile = remember { mutableStateOf(defaultSoundFile) }
        val currentVolumeType = remember { mutableStateOf(initialVolumeType) }
        val currentVolumePercentage = remember { mutableStateOf(initialVolumePercentage) }
        val currentPlayCount = remember { mutableStateOf(initialPlayCount) }
        Log.d(
            "SafeLandingReportingDialog",
            "initialPlayCount: $initialPlayCount, defaultPlayCount: $initialPlayCount, playCount: ${currentPlayCount.value}"
        )
        val currentReminderTimeout = remember { mutableStateOf(initialReminderTimeout) }
        
        // Dialog visibility and playback state
        val showSoundSettings = remember { mutableStateOf(false) }
        // Starts empty; a player is stored here only after a preview starts, and it is cleared by
        // stopSound.
        val currentMediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
        val isPlaying = remember { mutableStateOf(false) }
        val showValidationError = remember { mutableStateOf(false) }

        // Cleanup when dialog is dismissed
        DisposableEffect(Unit) {
            // Stops and releases any preview that is still running once the dialog leaves
            // composition, whichever way it was closed.
            onDispose {
                stopSound(currentMediaPlayer, isPlaying)
            }
        }
        
        // Stops current playback before dismissing
        val stopCurrentPlayback: () -> Unit = remember(onDismiss) {
            {
                stopSound(currentMediaPlayer, isPlaying)
                onDismiss()
            }
        }
        
        Dialog(
            onDismissRequest = stopCurrentPlayback,
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // The wrapper receives the MutableState objects themselves, so its edits change these
            // values directly, and onConfirm reads them from there.
            SafeLandingDialogWrapper(
                context = context,
                doNotSendTimeout = doNotSendTimeout,
                showSoundSettings = showSoundSettings,
                currentSoundFile = currentSoundFile,
                currentReminderTimeout = currentReminderTimeout,
                onDismiss = onDismiss,
                onConfirm = onConfirm,
                currentMediaPlayer = currentMediaPlayer,
                isPlaying = isPlaying,
                showValidationError = showValidationError,
                currentVolumeType = currentVolumeType,
                currentVolumePercentage = currentVolumePercentage,
                currentPlayCount = currentPlayCount
            )
        }
        
        // Validation error dialog - only opens when explicitly triggered
        if (showValidationError.value) {
            // Shown as its own window over the main dialog, and only while showValidationError
            // is true.
            Dialog(
                onDismissRequest = { showValidationError.value = false },
                properties = DialogProperties()
            ) {
                // Closing this window sets showValidationError to false, and the next
                // recomposition removes it.
                ReportingCardHost(showValidationError).invoke(currentComposer, 0)
            }
        }
                    
        // Sound settings dialog
        if (showSoundSettings.value) {
                // Play-count edits are written to currentPlayCount; currentReminderTimeout is
                // not changed here. PlaySoundAction is the preview's play button.
                SoundConfigDialog(
                    currentSoundFile.value,
                    currentVolumeType.value,
                    currentVolumePercentage.value,
                    currentPlayCount.value,
                    { currentSoundFile.value = it },
                    { currentVolumeType.value = it },
                    { currentVolumePercentage.value = it },
                    { currentPlayCount.value = it },
                    PlaySoundAction(
                        currentSoundFile,
                        currentMediaPlayer,
                        context,
                        currentVolumeType,
                        currentVolumePercentage,
                        currentPlayCount,
                        isPlaying
                    ),
                    { stopSound(currentMediaPlayer, isPlaying) },
                    currentMediaPlayer.value,
                    isPlaying.value,
                    { showSoundSettings.value = false },
                    {
                        // Unlike the callback before it, which only hides the sound settings, this
                        // one also stops and releases the preview player first.
                        stopSound(currentMediaPlayer, isPlaying)
                        showSoundSettings.value = false
                    }
                )
        }
    }
        

/**
 * Does nothing when no player is stored. Otherwise it stops the player only if it is playing,
 * releases it in every case, and clears both states so the next preview creates a fresh player.
 */
@JvmStatic
fun stopSound(
    currentMediaPlayer: MutableState<MediaPlayer?>,
    isPlaying: MutableState<Boolean>
) {
    currentMediaPlayer.value?.let { player ->
        try {
            if (player.isPlaying) {
                player.stop()
            }
            player.release()
            currentMediaPlayer.value = null
            isPlaying.value = false
        } catch (e: Exception) {
            Log.e("SafeLandingReportingDialog", "Error stopping sound", e)
            isPlaying.value = false
        }
    }
}

/**
 * Save SMS test status to SharedPreferences
 */
@JvmStatic
fun saveSmsTestStatus(context: Context, success: Boolean) {
    // Uses the same file and keys that SMSFallbackDialog reads. The 30-day age is counted from
    // this write, for failures as well as successes, and apply() stores the values asynchronously.
    val sharedPreferences = context.getSharedPreferences("sms_config", Context.MODE_PRIVATE)
    sharedPreferences.edit()
        .putBoolean("sms_test_success", success)
        .putLong("sms_test_timestamp", System.currentTimeMillis())
        .apply()
    
    Log.d("SMSFallbackDialog", "Saved test status: success=$success")
}

/**
 * The hidden bypass of the test SMS (seven taps on the hint): counts as a test that succeeded.
 */
@JvmStatic
fun setTestBypassSucceeded(context: Context, succeeded: Boolean) = saveSmsTestStatus(context, succeeded)
}
