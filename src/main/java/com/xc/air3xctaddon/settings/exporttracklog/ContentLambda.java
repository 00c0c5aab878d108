/*
 * Builds the export configuration screen in two layers chosen by kind. Any kind other than 0 wraps
 * the app theme around a new kind-0 instance, and kind 0 calls the activity's ConfigScreen with
 * the label. The task id and server key are read from the activity on every pass, not when this
 * object is built.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import theme.AppThemeContentKt;

public final class ContentLambda implements Function2 {
  public final int kind;
  public final ExportTracklogActivity activity;
  public final String label;

  public ContentLambda(final ExportTracklogActivity activity, final String label, final int kind) {
    this.kind = kind;
    this.activity = activity;
    this.label = label;
  }

  @Override
  public Object invoke(Object composerArg, Object changed) {
    int i = this.kind;
    switch (i) {
      case 0: {
        Composer composer = (Composer) composerArg;
        if ((((Number) changed).intValue() & 11) != 2 || !composer.getSkipping()) {
          this.activity.ConfigScreen(this.activity.editTaskId,
              this.activity.editServerKey, this.label, composer, 4096);
        } else {
          composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      }
      default: {
        Composer composer = (Composer) composerArg;
        if ((((Number) changed).intValue() & 11) != 2 || !composer.getSkipping()) {
          // The inner instance reuses the same activity and label, and the remembered wrapper
          // keeps one content block across recompositions of the theme.
          AppThemeContentKt.AppTheme(ComposableLambdaKt.rememberComposableLambda(963387890, true,
              new ContentLambda(this.activity, this.label, 0), composer, 54), composer, 6);
        } else {
          composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      }
    }
  }
}
