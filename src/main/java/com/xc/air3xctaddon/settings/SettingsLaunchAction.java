/*
 * Packs a Context and a Task into a no-argument callback. Calling it starts a
 * DeleteTaskAndEventsBlock for them on the IO dispatcher.
 */
package com.xc.air3xctaddon.settings;

import android.content.Context;

import com.xc.air3xctaddon.database.Task;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.jvm.functions.Function0;

public final class SettingsLaunchAction implements Function0 {
    public final Context context;
    public final Task task;

    public SettingsLaunchAction(Context context, Task task) {
        this.context = context;
        this.task = task;
    }

    @Override
    public final Object invoke() {
        // Runs the task work in a new coroutine scope
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, new DeleteTaskAndEventsBlock(context, task));
        return Unit.INSTANCE;
    }
}
