package com.xc.air3xctaddon.settings.exporttracklog;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.settings.TracklogExportConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Handles the document picker result. A null Uri, as returned when the user cancels, leaves all
 * state untouched.
 */
public final class FilePickerResultHandler implements Function1 {
  public final MutableState uriState;
  public final MutableState errorState;
  public final MutableState busyState;
  public final Context context;
  public final TracklogExportConfig settings;

  public FilePickerResultHandler(final MutableState uriState, final MutableState errorState,
      final MutableState busyState, final Context context,
      final TracklogExportConfig settings) {
    this.uriState = uriState;
    this.errorState = errorState;
    this.busyState = busyState;
    this.context = context;
    this.settings = settings;
  }

  @Override
  public Object invoke(Object result) {
    Uri uri = (Uri) result;
    if (uri != null) {
      MutableState uriState = this.uriState;
      Boolean busy = Boolean.TRUE;
      uriState.setValue(busy);
      // The old error is cleared before the work starts, so an earlier failure is not shown during
      // the new attempt.
      this.errorState.setValue((Object) null);
      this.busyState.setValue(busy);
      kotlinx.coroutines.internal.e_2 scope = kotlinx.coroutines.z_2.a(kotlinx.coroutines.G_2.b);
      // The work runs in a coroutine and gets errorState and uriState to report its outcome.
      kotlinx.coroutines.z_2.y(scope, null, null,
          new ExportTracklogActivity$ExportTracklogConfigScreen$3$1$3$filePickerLauncher$1$1$1(this.context, uri,
              this.settings, this.errorState, uriState, null), 3);
    }
    return Unit.INSTANCE;
  }
}
