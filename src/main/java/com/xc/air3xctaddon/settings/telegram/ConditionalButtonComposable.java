/*
 * Emits one of two buttons, depending on a flag that TelegramDialogs.readFlag reads from
 * visibleState. When the flag is set, the button runs a remembered TelegramActionCallback built
 * from label and two states, and its label shows buttonLabel. Otherwise it runs a
 * TelegramDialogAction2 carrying the auth checker, title, content, both handlers and all three
 * states, labelled by ButtonComposables.lambda1. Each branch sits in its own replace group with
 * its own key, so switching branches replaces the slots instead of reusing them.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConditionalButtonComposable implements Function2 {
    public final String label;
    public final MutableState visibleState;
    public final MutableState textState;
    public final String buttonLabel;
    public final TelegramAuthChecker authChecker;
    public final String title;
    public final String content;
    /**
     * Declared as Q1.k_2 but cast back to TelegramResumeHandler in invoke; the constructor only
     * accepts that type, so the cast holds. onCancel is treated the same way with
     * TelegramLoginHandler.
     */
    public final Q1.k_2 onConfirm;
    public final MutableState editingState;
    public final Q1.k_2 onCancel;

    public ConditionalButtonComposable(String str, MutableState mutableState, MutableState mutableState2, String str2, TelegramAuthChecker telegramAuthChecker, String str3, String str4, TelegramResumeHandler telegramResumeHandler, MutableState mutableState3, TelegramLoginHandler telegramLoginHandler) {
        this.label = str;
        this.visibleState = mutableState;
        this.textState = mutableState2;
        this.buttonLabel = str2;
        this.authChecker = telegramAuthChecker;
        this.title = str3;
        this.content = str4;
        this.onConfirm = telegramResumeHandler;
        this.editingState = mutableState3;
        this.onCancel = telegramLoginHandler;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = ((Number) obj2).intValue();
        if ((i & 11) != 2 || !((Composer) obj).getSkipping()) {
            MutableState mutableState = this.visibleState;
            // The flag decides the whole branch; the two branches share no remembered slots.
            if (TelegramDialogs.readFlag(mutableState)) {
                Composer composer = (Composer) obj;
                composer.startReplaceGroup(587719806);
                composer.startReplaceGroup(711698681);
                String str = this.label;
                // The callback is rebuilt when label changes or the slot is empty; a change to the
                // state objects alone does not rebuild it.
                boolean changed = composer.changed(str);
                Object rememberedValue = composer.rememberedValue();
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = new TelegramActionCallback(str, mutableState, this.textState, 2);
                    composer.updateRememberedValue(rememberedValue);
                }
                composer.endReplaceGroup();
                // rememberComposableLambda keeps one lambda instance across recompositions and
                // updates its body, here a ButtonLabel for buttonLabel.
                ButtonKt.Button((Function0) rememberedValue, null, false, null, null, null, null, null, null, ComposableLambdaKt.rememberComposableLambda(1444275097, true, new ButtonLabel(this.buttonLabel, 9), composer, 54), composer, 805306368, 510);
                composer.endReplaceGroup();
            } else {
                Composer composer2 = (Composer) obj;
                composer2.startReplaceGroup(588207281);
                TelegramResumeHandler telegramResumeHandler = (TelegramResumeHandler) this.onConfirm;
                TelegramLoginHandler telegramLoginHandler = (TelegramLoginHandler) this.onCancel;
                TelegramAuthChecker telegramAuthChecker = this.authChecker;
                String str2 = this.title;
                String str3 = this.content;
                MutableState mutableState2 = this.editingState;
                MutableState mutableState3 = this.visibleState;
                // Unlike the other branch, this action is not remembered, so each composition of
                // this branch allocates a new TelegramDialogAction2.
                ButtonKt.Button(new TelegramDialogAction2(telegramAuthChecker, str2, str3, telegramResumeHandler, mutableState2, mutableState3, this.textState, telegramLoginHandler), null, false, null, null, null, null, null, null, ButtonComposables.lambda1, composer2, 805306368, 510);
                composer2.endReplaceGroup();
            }
        } else {
            ((Composer) obj).skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
