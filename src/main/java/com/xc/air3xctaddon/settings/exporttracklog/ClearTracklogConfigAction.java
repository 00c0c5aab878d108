package com.xc.air3xctaddon.settings.exporttracklog;

import functions.ActionCallback;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.settings.SettingsRepository;
import com.xc.air3xctaddon.settings.TracklogExportConfig;

import java.util.Map;

import kotlin.Unit;
import kotlinx.coroutines.G_2;
import kotlinx.coroutines.z_2;

/**
 * Deletes the saved export config named configName, refreshes the shown list, then passes context
 * and config on to z_2.y.
 */
public final class ClearTracklogConfigAction implements ActionCallback {
    public final String configName;
    public final MutableState configsState;
    public final Context context;
    public final TracklogExportConfig config;

    public ClearTracklogConfigAction(String str, MutableState mutableState, Context context, TracklogExportConfig tracklogExportConfig) {
        this.configName = str;
        this.configsState = mutableState;
        this.context = context;
        this.config = tracklogExportConfig;
    }

    @Override
    public final Object invoke() {
        SettingsRepository settingsRepository = SettingsRepository.INSTANCE;
        settingsRepository.clearTracklogExportConfig(configName);
        // The list is read again from the repository, not edited in place, so the screen shows
        // exactly what is still stored.
        Map<String, TracklogExportConfig> map = settingsRepository.getTracklogExportConfigs();
        int i = ExportTracklogActivity.initialIndex;
        configsState.setValue(map);
        // This runs after the state update, so the shown list already lacks the cleared entry.
        z_2.y(z_2.a(G_2.b), null, null, new ExportTracklogActivity$ExportTracklogConfigScreen$3$1$3$2$1$1$2$2$1(context, config, null), 3);

        return Unit.INSTANCE;
    }
}
