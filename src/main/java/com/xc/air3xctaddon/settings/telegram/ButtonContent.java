/*
 * Renders one of four buttons chosen by kind, so one Function2 class can serve several button
 * slots. Kinds 0 to 2 draw a Button or TextButton whose click is a DismissActionHandler built from
 * callback, settings and action, with handler kinds 3, 4 or 6. Any other kind draws a reset Button
 * only while the Boolean in callback is false. callback, settings and action are untyped and cast
 * per kind, so the caller must pass the types that kind expects, or invoke throws
 * ClassCastException.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.settings.exporttracklog.ExportTracklogComposables;
import com.xc.air3xctaddon.settings.exporttracklog.ResetStateAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ButtonContent implements Function2 {
    /**
     * Selects the branch in invoke; 0, 1 and 2 have their own case and every other value falls to
     * the reset button.
     */
    public final int kind;
    public final Object callback;
    public final Object settings;
    public final Object action;

    public ButtonContent(Object callback, Object settings, Object action, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.settings = settings;
        this.action = action;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        Composer composer = (Composer) composerObj;
        switch (this.kind) {
            case 0:
                // When the masked flags equal 2 and the composer allows skipping, the call is
                // treated as unchanged, so the group is skipped and the previous button stays on
                // screen.
                if ((((Number) flagsObj).intValue() & 0x0000000B) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // A new DismissActionHandler is built on each pass that isn't skipped; here
                    // action must be a ChatSyncObserver, unlike kinds 1 and 2 where it is cast to
                    // Function0.
                    ButtonKt.Button(
                            new DismissActionHandler((Function1) callback, (TelegramDialogState) settings, (ChatSyncObserver) action, 3),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            TelegramDialogComposables.headerContent,
                            composer,
                            805306368,
                            510
                    );
                }
                return Unit.INSTANCE;

            case 1:
                if ((((Number) flagsObj).intValue() & 0x0000000B) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Same as kind 0 but drawn as a TextButton, with handler kind 4 and
                    // bodyContent as its label.
                    ButtonKt.TextButton(
                            new DismissActionHandler((Function1) callback, (TelegramDialogState) settings, (Function0) action, 4),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            TelegramDialogComposables.bodyContent,
                            composer,
                            805306368,
                            510
                    );
                }
                return Unit.INSTANCE;

            case 2:
                if ((((Number) flagsObj).intValue() & 0x0000000B) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Handler kind 6 and TelegramSelectionComposables.buttonContent as the label
                    // set this TextButton apart from kind 1.
                    ButtonKt.TextButton(
                            new DismissActionHandler((Function1) callback, (TelegramDialogState) settings, (Function0) action, 6),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            TelegramSelectionComposables.buttonContent,
                            composer,
                            805306368,
                            510
                    );
                }
                return Unit.INSTANCE;

            default:
                if ((((Number) flagsObj).intValue() & 0x0000000B) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    Boolean boolValue = (Boolean) ((MutableState) callback).getValue();
                    // The reset button is drawn only while the Boolean state is false; when it is
                    // true this branch emits nothing.
                    if (!boolValue) {
                        // The replace group brackets the remembered slot so it is tracked as its
                        // own group inside this conditional branch.
                        composer.startReplaceGroup(937503973);
                        Object rememberedValue = composer.rememberedValue();
                        // The empty sentinel means nothing was remembered yet, so the
                        // ResetStateAction is built once from settings and action and reused on
                        // later passes, giving the Button the same click instance each time.
                        if (rememberedValue == Composer.Companion_2.getEmpty()) {
                            MutableState set = (MutableState) settings;
                            MutableState mutableState = (MutableState) action;
                            rememberedValue = new ResetStateAction(0, set, mutableState);
                            composer.updateRememberedValue(rememberedValue);
                        }
                        Function0 resetAction = (Function0) rememberedValue;
                        composer.endReplaceGroup();

                        ButtonKt.Button(
                                resetAction,
                                null,
                                false,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                ExportTracklogComposables.pageContentLambda,
                                composer,
                                805306374,
                                510
                        );
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
