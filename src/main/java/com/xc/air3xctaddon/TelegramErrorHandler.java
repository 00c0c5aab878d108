package com.xc.air3xctaddon;

import android.content.Context;
import android.util.Log;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

// Logs a Telegram error and reports it on the main dispatcher
public final class TelegramErrorHandler implements Function1 {
    public final CoroutineScope scope;
    public final Context context;

    public TelegramErrorHandler(CoroutineScope scope, Context context) {
        this.scope = scope;
        this.context = context;
    }

    @Override
    public final Object invoke(Object o) {
        // Casts the argument to String, so a value of another type fails the cast.
        String error = (String) o;
        Log.e("ControlButtons", "Telegram error: " + error);
        // The toast is shown on the main dispatcher, in the scope of the row that played the task.
        PlayStopTrashButtonsKt.runOnMain(scope, () -> {
            ShowTelegramErrorKt.showTelegramError(context, error);
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }
}
