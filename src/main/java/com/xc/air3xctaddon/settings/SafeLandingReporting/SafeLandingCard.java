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

/**
 * Renders the safe-landing reporting page inside an elevated card. Every field is passed unchanged
 * to SafeLandingReportingPage, so new state must be added to both constructors in the same order.
 */
public final class SafeLandingCard implements Function2 {
  public final SmsHelper settings;
  public final boolean enabled;
  public final MutableState expanded;
  public final androidx.activity.compose.ManagedActivityResultLauncher launcher;
  public final MutableState reportState;
  public final MutableState statusState;
  public final MutableState dialogState;
  public final MutableState errorState;
  public final androidx.activity.compose.ManagedActivityResultLauncher pickerLauncher;
  public final Context context;
  public final MutableState selection;
  public final MutableState filter;
  public final MutableState progress;
  public final MutableState pending;
  public final MutableState trackLogs;
  public final Function0 onDismiss;
  public final Function2 content;

  public SafeLandingCard(final SmsHelper settings, final boolean enabled, final MutableState expanded,
      final androidx.activity.compose.ManagedActivityResultLauncher launcher, final MutableState reportState,
      final MutableState statusState, final MutableState dialogState,
      final MutableState errorState, final androidx.activity.compose.ManagedActivityResultLauncher pickerLauncher,
      final Context context, final MutableState selection,
      final MutableState filter, final MutableState progress,
      final MutableState pending, final MutableState trackLogs,
      final Function0 onDismiss, final Function2 content) {
    this.settings = settings;
    this.enabled = enabled;
    this.expanded = expanded;
    this.launcher = launcher;
    this.reportState = reportState;
    this.statusState = statusState;
    this.dialogState = dialogState;
    this.errorState = errorState;
    this.pickerLauncher = pickerLauncher;
    this.context = context;
    this.selection = selection;
    this.filter = filter;
    this.progress = progress;
    this.pending = pending;
    this.trackLogs = trackLogs;
    this.onDismiss = onDismiss;
    this.content = content;
  }

  @Override
  public Object invoke(Object composerArg, Object changed) {
    Composer composer = (Composer) composerArg;
    // The body runs unless nothing changed and the composer allows skipping. In that case
    // skipToGroupEnd in the else branch keeps the composition group balanced.
    if ((((Number) changed).intValue() & 11) != 2 || !composer.getSkipping()) {
      // Size is applied before padding, so the 16dp inset lies inside the sized box. In an
      // 800x600dp parent the card box is 400x510dp and its content area is 368x478dp.
      Modifier modifier = PaddingKt.padding_3ABfNKs(
          SizeKt.fillMaxHeight(SizeKt.fillMaxWidth(Modifier.Companion, 0.5f), 0.85f),
          Dp.constructor_impl(16));
      float elevation = Dp.constructor_impl(8);
      MutableState pending = this.pending;
      MutableState trackLogs = this.trackLogs;
      SmsHelper settings = this.settings;
      boolean enabled = this.enabled;
      MutableState expanded = this.expanded;
      androidx.activity.compose.ManagedActivityResultLauncher launcher = this.launcher;
      MutableState reportState = this.reportState;
      MutableState statusState = this.statusState;
      MutableState dialogState = this.dialogState;
      MutableState errorState = this.errorState;
      androidx.activity.compose.ManagedActivityResultLauncher pickerLauncher = this.pickerLauncher;
      Context context = this.context;
      MutableState selection = this.selection;
      MutableState filter = this.filter;
      MutableState progress = this.progress;
      Function0 onDismiss = this.onDismiss;
      Function2 content = this.content;
      // The page lambda is remembered under a fixed key, so recompositions reuse it instead of
      // rebuilding the page's group.
      CardKt.Card_F_jzlyU(modifier, null, 0L, 0L, null, elevation,
          (Function2) ComposableLambdaKt.rememberComposableLambda(765067445, true, SafeLandingDialogWrapperKt.asContent(new SafeLandingReportingPage(settings,
              enabled, expanded, launcher, reportState, statusState, dialogState, errorState,
              pickerLauncher, context, selection, filter, progress, pending,
              trackLogs, onDismiss, content)), composer, 54),
          composer, 1769478, 30);
    } else {
      composer.skipToGroupEnd();
    }
    return Unit.INSTANCE;
  }
}
