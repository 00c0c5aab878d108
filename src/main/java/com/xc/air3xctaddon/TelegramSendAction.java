/*
 * Two-argument callback that receives a latitude and longitude, sends them with a message, and
 * then reports the outcome through runOnMain. The constructor fixes the variant. The
 * TelegramBotHelper constructor sets 0, which posts a location message and then a text message to
 * one chat. The SmsHelper constructor sets 1, which sends an SMS with the coordinates to a list of
 * numbers and shows its success flag and text.
 */
package com.xc.air3xctaddon;

import android.content.Context;
import android.util.Log;

import com.xc.air3xctaddon.Telegram.TelegramBotHelper;

import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

// Sends a Telegram message (variant 0) or SMS (variant 1) with the given latitude and longitude
public final class TelegramSendAction implements Function2 {
    public final int variant;
    /**
     * Holds a TelegramBotHelper in variant 0 and an SmsHelper in variant 1; invoke casts it to
     * match.
     */
    public final Object helper;
    /**
     * Chat id in variant 0, message text in variant 1.
     */
    public final String chatIdOrMessage;
    /**
     * Message String in variant 0, List of numbers in variant 1.
     */
    public final Object messageOrNumbers;
    public final CoroutineScope scope;
    public final Context context;

    public TelegramSendAction(SmsHelper helper, List numbers, String message, CoroutineScope scope, Context context) {
        // The slots are swapped relative to the Telegram constructor: the SMS message goes into
        // chatIdOrMessage and the numbers into messageOrNumbers.
        variant = 1;
        this.helper = helper;
        this.messageOrNumbers = numbers;
        this.chatIdOrMessage = message;
        this.scope = scope;
        this.context = context;
    }

    public TelegramSendAction(TelegramBotHelper helper, String chatId, String message, CoroutineScope scope,
            Context context) {
        variant = 0;
        this.helper = helper;
        this.chatIdOrMessage = chatId;
        this.messageOrNumbers = message;
        this.scope = scope;
        this.context = context;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Unit unit = Unit.INSTANCE;
        CoroutineScope scope = this.scope;
        Context context = this.context;
        Object helper = this.helper;
        Object messageOrNumbers = this.messageOrNumbers;
        switch (variant) {
            case 0:
                {
                    // Unboxed to double here, so a null coordinate throws NullPointerException in
                    // this branch, unlike the SMS branch.
                    double latitude = (Double) o;
                    double longitude = (Double) o1;
                    TelegramBotHelper telegramBotHelper = (TelegramBotHelper) helper;
                    String chatId = this.chatIdOrMessage;
                    // The location is sent first, with the fixed string TEST as its last argument.
                    // The message then follows as a separate send to the same chat.
                    telegramBotHelper.sendLocationMessage(chatId, latitude, longitude, "TEST");
                    telegramBotHelper.sendMessage(chatId, (String) messageOrNumbers);
                    // Logged only after both sends return. If either throws, the exception
                    // propagates and nothing is shown.
                    Log.d("ControlButtons", "\u2713 Telegram sent successfully");
                    PlayStopTrashButtonsKt.runOnMain(scope, () -> {
                        ShowTelegramSentKt.showTelegramSent(context);
                        return Unit.INSTANCE;
                    });
                    return unit;
                }
            default:
                {
                    // Kept boxed, so null coordinates reach sendSmsToNumbers unchanged.
                    Double latitude = (Double) o;
                    Double longitude = (Double) o1;
                    List numbers = (List) messageOrNumbers;
                    String message = this.chatIdOrMessage;
                    Pair pair = ((SmsHelper) helper).sendSmsToNumbers(numbers, message, latitude, longitude);
                    boolean success = (Boolean) pair.getFirst();
                    String resultMessage = (String) pair.getSecond();
                    Log.d("ControlButtons", "SMS result: success=" + success + ", message=" + resultMessage);
                    // Both the success flag and the helper's text are shown, after the result has
                    // been logged.
                    PlayStopTrashButtonsKt.runOnMain(scope, () -> {
                        ShowSmsResultKt.showSmsResult(context, success, resultMessage);
                        return Unit.INSTANCE;
                    });
                    return unit;
                }
        }
    }
}
