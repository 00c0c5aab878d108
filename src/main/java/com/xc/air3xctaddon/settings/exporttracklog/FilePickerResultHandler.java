/*
 * Handles the result of a file picker. When a file was chosen, it marks the upload as running,
 * clears the previous error and starts an upload of that file with the export settings. The
 * coroutine scope is built on the spot on the IO dispatcher, so the upload runs off the main
 * thread and this handler returns at once.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.settings.TracklogExportConfig;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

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
    // A null result means nothing was picked; in that case no state changes and no upload starts.
    if (uri != null) {
      MutableState uriState = this.uriState;
      Boolean busy = Boolean.TRUE;
      // Despite its name, uriState holds a Boolean flag. It and busyState are both set to true
      // before the upload starts, so the screen shows the busy state at once.
      uriState.setValue(busy);
      // The old error is cleared first, so a message from an earlier attempt does not stay visible
      // during the new one.
      this.errorState.setValue((Object) null);
      this.busyState.setValue(busy);
      // The work runs in a coroutine and gets uriState (uploading) and errorState (the result
      // text) to report its outcome.
      BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
          CoroutineStart.DEFAULT, (scope, continuation) -> FilePickerUploadKt.uploadPickedTracklog(
              this.context, uri, this.settings, uriState, this.errorState, continuation));
    }
    return Unit.INSTANCE;
  }
}
