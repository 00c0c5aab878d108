/*
 * Android activity that sets up SettingsRepository with itself as context, logs its creation, then
 * shows the Compose UI held in ZelloConfigurationContent.CONTENT.
 */
package com.xc.air3xctaddon;

import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class ZelloConfigurationActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContent, so the repository is set up before any content is composed.
        SettingsRepository.INSTANCE.initialize(this);
        Log.d("ZelloConfigurationActivity", "onCreate called");
        ComponentActivityKt.setContent(this, null, ZelloConfigurationContent.CONTENT);
    }
}
