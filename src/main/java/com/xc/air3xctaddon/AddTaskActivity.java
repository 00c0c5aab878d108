/*
 * Android activity whose only startup work is to show a Compose screen whose body is an
 * AddTaskContent built around this activity.
 */
package com.xc.air3xctaddon;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class AddTaskActivity extends ComponentActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null parent composition is passed, and this activity plus the value 1 go into
        // AddTaskContent, which becomes the composable body.
        ComponentActivityKt.setContent(this, null, ComposableLambdaKt.composableLambdaInstance(1687563458, true, new AddTaskContent(this, 1)));
    }
}
