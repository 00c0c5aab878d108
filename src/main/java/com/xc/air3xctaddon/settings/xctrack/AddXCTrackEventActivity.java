/*
 * Opens the add-event screen: onCreate sets XCTrackComposables.listContent as the content, which
 * applies AppTheme and then shows AddXCTrackEventScreen.
 */
package com.xc.air3xctaddon.settings.xctrack;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.StabilityInferred;
import kotlin.jvm.functions.Function2;

@StabilityInferred(parameters = 1)
public final class AddXCTrackEventActivity extends ComponentActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ComponentActivityKt.setContent(this, null, (Function2) XCTrackComposables.listContent);
    }

}
