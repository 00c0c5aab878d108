/*
 * Draws the safe-landing reporting settings as an elevated card, with the reporting page as its
 * content. The constructor captures the SMS helper, the Telegram flag, two activity result
 * launchers, the context, two callbacks and a set of Compose states. invoke passes all of them
 * unchanged to a new SafeLandingReportingPage, so the card and the page share the same state
 * objects, and whoever created those states sees the page's writes to them. The card stores
 * nothing of its own.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting;

import android.content.Context;

import com.xc.air3xctaddon.compat.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import com.xc.air3xctaddon.compat.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import com.xc.air3xctaddon.compat.Dp;

import com.xc.air3xctaddon.SmsHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SafeLandingCard implements Function2 {
  /**
   * These fields are held only to be passed on; invoke never reads the state values itself.
   */
  public final SmsHelper smsHelper;
  public final boolean telegramConfigured;
  public final MutableState permissionTrigger;
  public final androidx.activity.compose.ManagedActivityResultLauncher permissionLauncher;
  public final MutableState newPhoneNumber;
  public final MutableState showPhoneError;
  public final MutableState phoneNumbers;
  public final MutableState errorState;
  public final androidx.activity.compose.ManagedActivityResultLauncher contactPicker;
  public final Context context;
  public final MutableState testingInProgress;
  public final MutableState testAttempted;
  public final MutableState testSuccess;
  public final MutableState testResult;
  public final MutableState alwaysSend;
  public final Function0 onDismiss;
  public final Function2 onConfirm;

  /**
   * Every argument is stored as given with no null checks, so what a null does is up to the page
   * that receives it.
   */
  public SafeLandingCard(final SmsHelper smsHelper, final boolean telegramConfigured, final MutableState permissionTrigger,
      final androidx.activity.compose.ManagedActivityResultLauncher permissionLauncher, final MutableState newPhoneNumber,
      final MutableState showPhoneError, final MutableState phoneNumbers,
      final MutableState errorState, final androidx.activity.compose.ManagedActivityResultLauncher contactPicker,
      final Context context, final MutableState testingInProgress,
      final MutableState testAttempted, final MutableState testSuccess,
      final MutableState testResult, final MutableState alwaysSend,
      final Function0 onDismiss, final Function2 onConfirm) {
    this.smsHelper = smsHelper;
    this.telegramConfigured = telegramConfigured;
    this.permissionTrigger = permissionTrigger;
    this.permissionLauncher = permissionLauncher;
    this.newPhoneNumber = newPhoneNumber;
    this.showPhoneError = showPhoneError;
    this.phoneNumbers = phoneNumbers;
    this.errorState = errorState;
    this.contactPicker = contactPicker;
    this.context = context;
    this.testingInProgress = testingInProgress;
    this.testAttempted = testAttempted;
    this.testSuccess = testSuccess;
    this.testResult = testResult;
    this.alwaysSend = alwaysSend;
    this.onDismiss = onDismiss;
    this.onConfirm = onConfirm;
  }

  @Override
  public Object invoke(Object composerArg, Object changed) {
    Composer composer = (Composer) composerArg;
    // Draws unless the caller reports its inputs unchanged and the composer is in a skipping pass.
    // With changed equal to 2 the masked value is 2 and the previous card may be kept; with
    // changed equal to 1 it masks to 1, so the card always draws.
    if ((((Number) changed).intValue() & 11) != 2 || !composer.getSkipping()) {
      // Size comes before padding, so the 16 dp inset sits inside a box that is half the width and
      // 85 percent of the height. In an 800 dp wide space the box is 400 dp and the card 368 dp
      // wide.
      Modifier modifier = PaddingKt.padding_3ABfNKs(
          SizeKt.fillMaxHeight(SizeKt.fillMaxWidth(Modifier.Companion, 0.5f), 0.85f),
          Dp.constructor_impl(16));
      float elevation = Dp.constructor_impl(8);
      MutableState testResult = this.testResult;
      MutableState alwaysSend = this.alwaysSend;
      SmsHelper smsHelper = this.smsHelper;
      boolean telegramConfigured = this.telegramConfigured;
      MutableState permissionTrigger = this.permissionTrigger;
      androidx.activity.compose.ManagedActivityResultLauncher permissionLauncher = this.permissionLauncher;
      MutableState newPhoneNumber = this.newPhoneNumber;
      MutableState showPhoneError = this.showPhoneError;
      MutableState phoneNumbers = this.phoneNumbers;
      MutableState errorState = this.errorState;
      androidx.activity.compose.ManagedActivityResultLauncher contactPicker = this.contactPicker;
      Context context = this.context;
      MutableState testingInProgress = this.testingInProgress;
      MutableState testAttempted = this.testAttempted;
      MutableState testSuccess = this.testSuccess;
      Function0 onDismiss = this.onDismiss;
      Function2 onConfirm = this.onConfirm;
      // A new page is built on every pass, but rememberComposableLambda keeps one wrapper at this
      // position and swaps the new page in, so the content slot stays the same object while
      // showing current values. The page passes through asContent before it is wrapped.
      CardKt.Card_F_jzlyU(modifier, null, 0L, 0L, null, elevation,
          (Function2) ComposableLambdaKt.rememberComposableLambda(765067445, true, SafeLandingDialogWrapperKt.asContent(new SafeLandingReportingPage(smsHelper,
              telegramConfigured, permissionTrigger, permissionLauncher, newPhoneNumber, showPhoneError, phoneNumbers, errorState,
              contactPicker, context, testingInProgress, testAttempted, testSuccess, testResult,
              alwaysSend, onDismiss, onConfirm)), composer, 54),
          composer, 1769478, 30);
    } else {
      // Nothing changed, so this group is skipped and the card emitted last time is kept.
      composer.skipToGroupEnd();
    }
    // Kotlin function types need a return value, and Unit signals that there is none.
    return Unit.INSTANCE;
  }
}
