/*
 * An activity that, on creation, passes a composable lambda wrapping AddTaskContent, built with
 * this activity and 1, to a library call.
 */
package com.xc.air3xctaddon.settings;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class AddTaskActivity extends ComponentActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        // Android requires the superclass call; skipping it makes the framework throw.
        super.onCreate(bundle);
        // The fixed integer is the lambda's key, and true marks it as tracked.
        androidx.activity.compose.e.a(this, ComposableLambdaKt.composableLambdaInstance(-1142628265, true, new AddTaskContent(this, 1)));
    }
}
