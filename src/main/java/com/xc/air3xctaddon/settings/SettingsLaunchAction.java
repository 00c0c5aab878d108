package com.xc.air3xctaddon.settings;

import android.content.Context;

import com.xc.air3xctaddon.database.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SettingsLaunchAction implements Function0 {
    public final Context context;
    public final Task task;

    public SettingsLaunchAction(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    /**
     * Every invocation starts its own run of the task work and returns without waiting for it, so
     * repeated clicks are not merged.
     */
    @Override
    public final Object invoke() {
        // Runs the task work in a new coroutine scope
        kotlinx.coroutines.z_2.y(kotlinx.coroutines.z_2.a(kotlinx.coroutines.G_2.b), null, null,
                new SettingsActivityKt$SettingsScreen$5$1$7$1$1(context, task, null), 3);
        return Unit.INSTANCE;
    }
}
