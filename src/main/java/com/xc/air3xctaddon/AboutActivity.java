/*
 * Activity that runs the base onCreate first, then sets its Compose content to the shared
 * StringComposables.secondComposable lambda with no parent composition, so that lambda draws the
 * whole window.
 */
package com.xc.air3xctaddon;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.StabilityInferred;
import kotlin.jvm.functions.Function2;

@StabilityInferred(
        parameters = 1
)
public final class AboutActivity extends ComponentActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentActivityKt.setContent(this, null, (Function2) StringComposables.secondComposable);
    }
}
