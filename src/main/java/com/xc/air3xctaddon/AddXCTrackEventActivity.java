/*
 * Android activity that, once created, shows the shared Compose content held in
 * AddXCTrackEventContent.CONTENT.
 */
package com.xc.air3xctaddon;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class AddXCTrackEventActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so the activity is fully initialised before Compose attaches
        // its view.
        ComponentActivityKt.setContent(this, null, AddXCTrackEventContent.CONTENT);
    }
}
