package com.xc.air3xctaddon.settings.exporttracklog;

import functions.ActionCallback;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Opens the export dialog and starts the export work with the form states.
 */
public final class StartExportAction implements ActionCallback {
    public final MutableState showDialogState;
    public final MutableState pendingUriState;
    public final ExportTracklogActivity activity;
    public final MutableState nameState;
    public final MutableState pathState;
    public final MutableState flagState;
    public final Context context;

    public StartExportAction(MutableState showDialogState, MutableState pendingUriState, ExportTracklogActivity activity, MutableState nameState, MutableState pathState, MutableState flagState, Context context) {
        this.showDialogState = showDialogState;
        this.pendingUriState = pendingUriState;
        this.activity = activity;
        this.nameState = nameState;
        this.pathState = pathState;
        this.flagState = flagState;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        // Both states are set before the test is launched, so the dialog shows at once and no earlier
        // URI is left in pendingUriState when the work begins. The work receives these same two
        // states and can change them later.
        showDialogState.setValue(Boolean.TRUE);
        pendingUriState.setValue(null);
        // runCredentialTest takes the server, then the user name and password.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> RunCredentialTestKt.runCredentialTest(
                        activity, flagState, nameState, pathState, context, pendingUriState, showDialogState, continuation));
        return Unit.INSTANCE;
    }
}
