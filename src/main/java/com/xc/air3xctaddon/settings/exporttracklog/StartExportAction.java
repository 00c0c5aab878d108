package com.xc.air3xctaddon.settings.exporttracklog;

import functions.ActionCallback;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlinx.coroutines.G_2;
import kotlinx.coroutines.z_2;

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
        int i = ExportTracklogActivity.initialIndex;
        // Both states are set before z_2.y is called, so the dialog shows at once and no earlier
        // URI is left in pendingUriState when the work begins. The work receives these same two
        // states and can change them later.
        showDialogState.setValue(Boolean.TRUE);
        pendingUriState.setValue(null);
        z_2.y(
                z_2.a(G_2.b),
                null,
                null,
                new ExportTracklogActivity$ExportTracklogConfigScreen$3$1$3$2$1$2$10$1(
                        activity,
                        nameState,
                        pathState,
                        flagState,
                        context,
                        pendingUriState,
                        showDialogState,
                        null),
                3);
        return Unit.INSTANCE;
    }
}
