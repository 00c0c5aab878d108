/*
 * Shows, as plain text, the server URL that the activity's companion serverUrlFor returns for the
 * value in the shared text state. It asks on each pass, so edits to the state show up on the next
 * recomposition. Both kind values run the same steps.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StatusTextContent implements Function2 {
  public final int kind;
  public final ExportTracklogActivity activity;
  public final MutableState textState;

  public StatusTextContent(final ExportTracklogActivity activity,
      final MutableState textState, final int kind) {
    this.kind = kind;
    this.activity = activity;
    this.textState = textState;
  }

  @Override
  public Object invoke(Object composerArg, Object changed) {
    switch (this.kind) {
      case 0: {
        Composer composer = (Composer) composerArg;
        if ((((Number) changed).intValue() & 11) != 2 || !composer.getSkipping()) {
          String string;
          // The state must hold a String or null; any other type throws a ClassCastException here.
          string = ExportTracklogActivity.Companion.serverUrlFor(this.activity, (String) this.textState.getValue());
          // Text needs a non-null string, so a missing URL falls back to an empty string instead
          // of failing.
          if (string == null)
            string = "";
          TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
              false, 0, 0, null, null, composer, 0, 0, 131070);
        } else {
          composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      }
      default: {
        Composer composer = (Composer) composerArg;
        if ((((Number) changed).intValue() & 11) != 2 || !composer.getSkipping()) {
          String string;
          string = ExportTracklogActivity.Companion.serverUrlFor(this.activity, (String) this.textState.getValue());
          if (string == null)
            string = "";
          TextKt.Text__4IGK_g(string, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
              false, 0, 0, null, null, composer, 0, 0, 131070);
        } else {
          composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
      }
    }
  }
}
