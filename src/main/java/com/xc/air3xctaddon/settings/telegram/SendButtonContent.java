/*
 * Draws a Button that is enabled only while enabledState holds a non-null value, with
 * TelegramSelectionComposables.rowContent as its label. Its click action is a
 * TelegramDialogAction2 that receives all captured values, including enabledState itself.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SendButtonContent implements Function2 {
    public final Function0 onSend;
    public final MutableState enabledState;
    public final Function1 onConfirm;
    public final TelegramDialogState settings;
    public final kotlinx.coroutines.y_2 coroutineScope;
    public final TelegramChatManager dialogHelper;
    public final String title;
    public final String message;

    public SendButtonContent(Function0 onSend, MutableState enabledState, Function1 onConfirm, TelegramDialogState settings, kotlinx.coroutines.y_2 coroutineScope, TelegramChatManager dialogHelper, String title, String message) {
        this.onSend = onSend;
        this.enabledState = enabledState;
        this.onConfirm = onConfirm;
        this.settings = settings;
        this.coroutineScope = coroutineScope;
        this.dialogHelper = dialogHelper;
        this.title = title;
        this.message = message;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        Composer composer = (Composer) composerObj;
        // If the masked flags equal 2 and the composer allows skipping, the earlier button is kept
        // and nothing below runs.
        if ((((Number) flagsObj).intValue() & 0x0000000B) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            kotlinx.coroutines.y_2 scope = coroutineScope;
            TelegramChatManager helper = dialogHelper;
            Function0 onSend = this.onSend;
            Function1 onConfirm = this.onConfirm;
            String title = this.title;
            String message = this.message;

            // The click handler is built fresh on each pass that isn't skipped, so it carries the
            // current enabledState object and the captured strings.
            TelegramDialogAction2 clickHandler = new TelegramDialogAction2(
                    onSend,
                    enabledState,
                    onConfirm,
                    settings,
                    scope,
                    helper,
                    title,
                    message
            );

            // Any non-null value enables the button, whatever its type or content; a null value
            // disables it, so clicks do not reach the handler until a value is set.
            boolean isEnabled = (enabledState.getValue() != null);

            ButtonKt.Button(
                    clickHandler,
                    null,
                    isEnabled,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    TelegramSelectionComposables.rowContent,
                    composer,
                    805306368,
                    506
            );
        }
        return Unit.INSTANCE;
    }
}
