/*
 * Hosts the Zello configuration screen: onCreate initializes SettingsRepository with this
 * activity, logs the call, then sets zelloMainContent, which themes and shows
 * ZelloConfigurationScreen.
 */
package com.xc.air3xctaddon.settings.zello;

import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.internal.StabilityInferred;

import com.xc.air3xctaddon.settings.SettingsRepository;

@StabilityInferred(parameters = 1)
public final class ZelloConfigurationActivity extends ComponentActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before setContent, so the repository is initialized before any content is set.
        SettingsRepository.INSTANCE.initialize(this);
        Log.d("ZelloConfigurationActivity", "onCreate called");
        ComponentActivityKt.setContent(this, null, (Function2) ZelloComposables.zelloMainContent);
    }
}
