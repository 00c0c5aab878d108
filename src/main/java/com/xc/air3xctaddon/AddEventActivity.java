package com.xc.air3xctaddon;

import android.os.Bundle;
import androidx.activity.ComponentActivity;

// Hosts the Compose screen for adding an event.
public final class AddEventActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Call the base class first so saved state is restored before content.
        super.onCreate(savedInstanceState);
        androidx.activity.compose.e.a(this, AddEventContent.content);
    }
}
