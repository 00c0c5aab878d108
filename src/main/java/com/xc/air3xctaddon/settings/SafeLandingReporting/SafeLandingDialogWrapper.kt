/*
 * Adapts the Java card classes to Compose. Each wrapper builds one card object from its parameters
 * and invokes it with the current composer. The argument order passed to SafeLandingCard differs
 * from the wrapper's own parameter order, so adding or moving a parameter means updating both
 * lists in step. The asContent overloads turn card bodies that are invokable objects into plain
 * composable lambdas. Each of those lambdas just calls the object, so any state the object holds,
 * such as HostCardContent's flag, stays shared.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import com.xc.air3xctaddon.SmsHelper
import com.xc.air3xctaddon.sound.VolumeType

/** The timing and sound card of MediaPlaybackHelper.SafeLandingDialog: SafeLandingContent in a ReportingCard. */
@Composable
fun SafeLandingDialogWrapper(
    context: Context, doNotSendTimeout: MutableState<Int>, showSoundSettings: MutableState<Boolean>,
    currentSoundFile: MutableState<String>, currentReminderTimeout: MutableState<Int>, onDismiss: () -> Unit,
    onConfirm: (Boolean, Int, String, VolumeType, Int, Int, Int) -> Unit, currentMediaPlayer: MutableState<MediaPlayer?>,
    isPlaying: MutableState<Boolean>, showValidationError: MutableState<Boolean>,
    currentVolumeType: MutableState<VolumeType>, currentVolumePercentage: MutableState<Int>,
    currentPlayCount: MutableState<Int>,
) = ReportingCard(
    context, doNotSendTimeout, showSoundSettings, currentSoundFile, currentReminderTimeout, onDismiss, onConfirm,
    currentMediaPlayer, isPlaying, showValidationError, currentVolumeType, currentVolumePercentage, currentPlayCount
).invoke(currentComposer, 0)

/**
 * The SMS fallback card of MediaPlaybackHelper.SMSFallbackDialog: SafeLandingReportingPage in a
 * SafeLandingCard.
 */
@Composable
fun SafeLandingSmsCard(
    onConfirm: (List<String>, Boolean) -> Unit, context: Context, smsHelper: SmsHelper, telegramConfigured: Boolean,
    permissionTrigger: MutableState<Int>, permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    phoneNumbers: MutableState<MutableList<String>>, newPhoneNumber: MutableState<String>, alwaysSend: MutableState<Boolean>,
    testingInProgress: MutableState<Boolean>, testSuccess: MutableState<Boolean>, testResult: MutableState<String>,
    testTrigger: MutableState<Int>, showPhoneError: MutableState<Boolean>, testAttempted: MutableState<Boolean>,
    contactPicker: ManagedActivityResultLauncher<Intent, ActivityResult>, onDismiss: () -> Unit,
) = SafeLandingCard(
    smsHelper, telegramConfigured, permissionTrigger, permissionLauncher, newPhoneNumber, showPhoneError, phoneNumbers,
    testTrigger, contactPicker, context, testingInProgress, testAttempted, testSuccess, testResult, alwaysSend,
    onDismiss, onConfirm
).invoke(currentComposer, 0)

/** The cards' bodies as composable lambdas, for the Java cards that wrap them. */
fun asContent(content: SafeLandingContent): @Composable () -> Unit = { content() }

/**
 * Same pattern as the overload above: the lambda calls the page object on every composition.
 */
fun asContent(content: SafeLandingReportingPage): @Composable () -> Unit = { content() }

/**
 * The lambda keeps the HostCardContent instance, so its OK button still writes the caller's
 * contentState.
 */
fun asContent(content: HostCardContent): @Composable () -> Unit = { content() }
