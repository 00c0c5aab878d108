package com.xc.air3xctaddon.settings.xctrack;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class AddXCTrackEventActivity extends ComponentActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // listContent wraps the add-event screen in AppTheme, so the screen is always drawn
        // themed.
        androidx.activity.compose.e_2.a(this, XCTrackComposables.listContent);
    }

}
