package com.xc.air3xctaddon;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(
        parameters = 1
)
public final class AboutActivity extends ComponentActivity {
    /**
     * Calls super.onCreate first, as ComponentActivity requires, and then sets the screen to the
     * about content.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The activity must be set up by the superclass before any content is attached.
        super.onCreate(savedInstanceState);
        androidx.activity.compose.e_2.a(this, StringComposables.aboutContent);
    }
}
