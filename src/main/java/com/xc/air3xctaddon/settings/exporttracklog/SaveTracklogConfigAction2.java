package com.xc.air3xctaddon.settings.exporttracklog;

import functions.ActionCallback;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.settings.SettingsRepository;
import com.xc.air3xctaddon.settings.TracklogExportConfig;

import java.util.Map;

import kotlin.Unit;
import kotlin.text.StringsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Checks the size first. If it is valid, saves the form as an export config, refreshes the list
 * and makes sure its task and LANDING event config exist.
 */
public final class SaveTracklogConfigAction2 implements ActionCallback {
    public final Context context;
    public final String tooLowToast;
    public final String tooHighToast;
    public final MutableState sizeState;
    public final MutableState nameState;
    public final MutableState pathState;
    public final MutableState notesState;
    public final MutableState typeState;
    public final MutableState extraState;
    public final MutableState retentionState;
    public final MutableState configsState;
    public final ExportTracklogActivity activity;
    public final MutableState exportingState;

    public SaveTracklogConfigAction2(Context context, String str, String str2, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7, MutableState mutableState8, ExportTracklogActivity exportTracklogActivity, MutableState mutableState9) {
        this.context = context;
        this.tooLowToast = str;
        this.tooHighToast = str2;
        this.sizeState = mutableState;
        this.nameState = mutableState2;
        this.pathState = mutableState3;
        this.notesState = mutableState4;
        this.typeState = mutableState5;
        this.extraState = mutableState6;
        this.retentionState = mutableState7;
        this.configsState = mutableState8;
        this.activity = exportTracklogActivity;
        this.exportingState = mutableState9;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.sizeState;
        // Size must lie in 1..600 inclusive. For example, 0 shows tooLowToast, 601 shows
        // tooHighToast, and 600 saves. When either toast shows, nothing is stored and the list is
        // left as it was. A Toast length of 0 is Toast.LENGTH_SHORT.
        if (((Number) mutableState.getValue()).intValue() < 1) {
            Toast.makeText(this.context, this.tooLowToast, 0).show();
        } else if (((Number) mutableState.getValue()).intValue() > 600) {
            Toast.makeText(this.context, this.tooHighToast, 0).show();
        } else {
            SettingsRepository settingsRepository = SettingsRepository.INSTANCE;
            String str = (String) this.nameState.getValue();
            String str2 = (String) this.pathState.getValue();
            String str3 = (String) this.notesState.getValue();
            String str4 = (String) this.typeState.getValue();
            int iIntValue = ((Number) mutableState.getValue()).intValue();
            MutableState mutableState2 = this.extraState;
            // Argument order is name, path, notes, type, size, extra, retention. A blank extra
            // value is stored as null.
            settingsRepository.saveTracklogExportConfig(str, str2, str3, str4, iIntValue, StringsKt.isBlank((String) mutableState2.getValue()) ? null : (String) mutableState2.getValue(), ((Number) this.retentionState.getValue()).intValue());
            // The list is re-read after the save, so it matches what the repository now holds.
            Map<String, TracklogExportConfig> map = settingsRepository.getTracklogExportConfigs();
            this.configsState.setValue(map);
            // Besides context and activity, only the name, path and exportingState states are
            // passed on. The other form fields are not.
            EnsureTracklogConfig ensure = new EnsureTracklogConfig(this.context, this.activity, this.nameState, this.pathState, this.exportingState);
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, (scope, continuation) -> ensure.run(continuation));
        }
        return Unit.INSTANCE;
    }
}
