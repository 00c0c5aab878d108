/*
 * Removal of one saved tracklog export config happens in two stages: the repository change and the
 * list refresh run at once on the calling thread, then the remaining cleanup is launched on
 * Dispatchers.IO and is not awaited.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import functions.ActionCallback;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.settings.SettingsRepository;
import com.xc.air3xctaddon.settings.TracklogExportConfig;

import java.util.Map;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Deletes the saved export config named configName, refreshes the shown list, then passes context
 * and config on to deleteTracklogConfigs, which removes its task and event configs.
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
        // Clearing comes before the read below, so the map put into configsState no longer holds
        // configName.
        settingsRepository.clearTracklogExportConfig(configName);
        Map<String, TracklogExportConfig> map = settingsRepository.getTracklogExportConfigs();
        configsState.setValue(map);
        // A new scope is built on each call and its Job is not kept, so invoke returns Unit while
        // deleteTracklogConfigs may still be running.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, continuation) -> DeleteTracklogConfigsKt.deleteTracklogConfigs(context, config, continuation));

        return Unit.INSTANCE;
    }
}
