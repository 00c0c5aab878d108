/*
 * Callback that sends the stored message to the stored numbers without coordinates and logs
 * whether that worked. It then shows the outcome through runOnMain in the stored scope. Sending
 * runs on whatever thread invokes the callback; only the display step is handed to runOnMain.
 */
package com.xc.air3xctaddon;

import android.content.Context;
import android.util.Log;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

// SMS send when no location available
public final class SmsNoLocationHandler implements Function1 {
    public final SmsHelper smsHelper;
    public final List numbers;
    public final String message;
    public final CoroutineScope scope;
    public final Context context;

    public SmsNoLocationHandler(SmsHelper smsHelper, List numbers, String message, CoroutineScope scope,
            Context context) {
        this.smsHelper = smsHelper;
        this.numbers = numbers;
        this.message = message;
        this.scope = scope;
        this.context = context;
    }

    @Override
    public final Object invoke(Object o) {
        List numbers = this.numbers;
        String message = this.message;
        // Both coordinates are passed as null. The returned Pair is read as a Boolean success flag
        // first and a String second.
        Pair pair = smsHelper.sendSmsToNumbers(numbers, message, null, null);
        boolean success = (Boolean) pair.getFirst();
        String resultMessage = (String) pair.getSecond();
        Log.d("ControlButtons", "SMS result (no location): success=" + success);
        // success is effectively final, so the lambda can capture it for the later call that shows
        // the result.
        PlayStopTrashButtonsKt.runOnMain(this.scope, () -> {
            ShowSmsNoLocationResultKt.showSmsNoLocationResult(context, success);
            return Unit.INSTANCE;
        });
        return Unit.INSTANCE;
    }
}
