package com.xc.air3xctaddon;

import android.content.Context;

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
        androidx.compose.ui.semantics.a_2.v("Telegram error: ", error, "ControlButtons");
        X1.d_2 dispatcher = kotlinx.coroutines.G_2.a;
        kotlinx.coroutines.android.c_2 mainDispatcher = kotlinx.coroutines.internal.m_2.a;
        // The block gets the context and the error text, and is handed to the scope with the main
        // dispatcher from the line above.
        PlayStopTrashButtonsKt$ControlButtons$2$3$16$2$1 block = new PlayStopTrashButtonsKt$ControlButtons$2$3$16$2$1(
                context, error, null);
        kotlinx.coroutines.z_2.y(scope, mainDispatcher, null, block, 2);
        return Unit.INSTANCE;
    }
}
