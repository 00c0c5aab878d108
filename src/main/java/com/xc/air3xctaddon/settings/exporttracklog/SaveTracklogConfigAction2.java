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
 * Checks the upload delay first. If it is valid, saves the form as an export config, refreshes the list
 * and makes sure its task and LANDING event config exist.
 */
public final class SaveTracklogConfigAction2 implements ActionCallback {
    public final Context context;
    public final String tooLowToast;
    public final String tooHighToast;
    public final MutableState delaySecondsState;
    public final MutableState serverState;
    public final MutableState userState;
    public final MutableState passwordState;
    public final MutableState gliderState;
    public final MutableState uploadUrlState;
    public final MutableState xcglobeModeState;
    public final MutableState configsState;
    public final ExportTracklogActivity activity;
    public final MutableState statusMessageState;

    public SaveTracklogConfigAction2(Context context, String tooLowToast, String tooHighToast, MutableState delaySecondsState, MutableState serverState, MutableState userState, MutableState passwordState, MutableState gliderState, MutableState uploadUrlState, MutableState xcglobeModeState, MutableState configsState, ExportTracklogActivity exportTracklogActivity, MutableState statusMessageState) {
        this.context = context;
        this.tooLowToast = tooLowToast;
        this.tooHighToast = tooHighToast;
        this.delaySecondsState = delaySecondsState;
        this.serverState = serverState;
        this.userState = userState;
        this.passwordState = passwordState;
        this.gliderState = gliderState;
        this.uploadUrlState = uploadUrlState;
        this.xcglobeModeState = xcglobeModeState;
        this.configsState = configsState;
        this.activity = exportTracklogActivity;
        this.statusMessageState = statusMessageState;
    }

    @Override
    public final Object invoke() {
        // The delay must lie in 1..600 inclusive. For example, 0 shows tooLowToast, 601 shows
        // tooHighToast, and 600 saves. When either toast shows, nothing is stored and the list is
        // left as it was.
        if (((Number) this.delaySecondsState.getValue()).intValue() < 1) {
            Toast.makeText(this.context, this.tooLowToast, Toast.LENGTH_SHORT).show();
        } else if (((Number) this.delaySecondsState.getValue()).intValue() > 600) {
            Toast.makeText(this.context, this.tooHighToast, Toast.LENGTH_SHORT).show();
        } else {
            SettingsRepository settingsRepository = SettingsRepository.INSTANCE;
            // A blank upload URL is stored as null.
            settingsRepository.saveTracklogExportConfig((String) this.serverState.getValue(), (String) this.userState.getValue(), (String) this.passwordState.getValue(), (String) this.gliderState.getValue(), ((Number) this.delaySecondsState.getValue()).intValue(), StringsKt.isBlank((String) this.uploadUrlState.getValue()) ? null : (String) this.uploadUrlState.getValue(), ((Number) this.xcglobeModeState.getValue()).intValue());
            // The list is re-read after the save, so it matches what the repository now holds.
            Map<String, TracklogExportConfig> map = settingsRepository.getTracklogExportConfigs();
            this.configsState.setValue(map);
            // Besides context and activity, only the server, user and status message states are
            // passed on. The other form fields are not.
            EnsureTracklogConfig ensure = new EnsureTracklogConfig(this.context, this.activity, this.serverState, this.userState, this.statusMessageState);
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                    CoroutineStart.DEFAULT, (scope, continuation) -> ensure.run(continuation));
        }
        return Unit.INSTANCE;
    }
}
