/*
 * Renders one of three Material buttons, chosen by variant, as a composable lambda that takes a
 * Composer and the changed-flags int. Each branch remembers a DialogActionCallback built from a
 * branch-specific selector and the two shared MutableState objects, and passes it as onClick. The
 * label is a fixed lambda from DialogComposables. The callback is created only while the
 * remembered slot is empty, so later recompositions reuse the first one.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.RowConfig.DialogActionCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionButtonComposable implements Function2 {
    // Selects which of the three buttons this instance renders.
    public final int variant;
    /**
     * Both states are only handed on to DialogActionCallback; this class never reads or writes
     * them.
     */
    public final MutableState firstState;
    public final MutableState secondState;

    public ActionButtonComposable(int i, MutableState mutableState, MutableState mutableState2) {
        this.variant = i;
        this.firstState = mutableState;
        this.secondState = mutableState2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only 0 and 1 get their own branch; every other value, negatives included, renders the
        // third button.
        switch (this.variant) {
            case 0:
                invokeCase0((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            case 1:
                invokeCase1((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            default:
                invokeDefaultCase((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
        }
    }

    private final void invokeCase0(Composer composer, int i) {
        // The body is skipped only when the changed flags masked with 11 equal 2 and the composer
        // allows skipping; otherwise the button is emitted.
        if ((i & 11) != 2 || !composer.getSkipping()) {
            composer.startReplaceGroup(1213441698);
            Object rememberedValue = composer.rememberedValue();
            // There is no changed check on the states, so the callback built on first composition
            // keeps the states it captured even if this slot is later composed with different
            // ones.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new DialogActionCallback(10, this.firstState, this.secondState);
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            ButtonKt.Button((Function0) rememberedValue, null, false, null, null, null, null, null, null, DialogComposables.lambda1, composer, 805306374, 510);
            return;
        }
        composer.skipToGroupEnd();
    }

    private final void invokeCase1(Composer composer, int i) {
        if ((i & 11) != 2 || !composer.getSkipping()) {
            composer.startReplaceGroup(1213456198);
            Object rememberedValue = composer.rememberedValue();
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new DialogActionCallback(11, this.firstState, this.secondState);
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            // This branch differs from the first only in selector, group key and label lambda.
            ButtonKt.Button((Function0) rememberedValue, null, false, null, null, null, null, null, null, DialogComposables.lambda2, composer, 805306374, 510);
            return;
        }
        composer.skipToGroupEnd();
    }

    private final void invokeDefaultCase(Composer composer, int i) {
        if ((i & 11) != 2 || !composer.getSkipping()) {
            composer.startReplaceGroup(1213530346);
            Object rememberedValue = composer.rememberedValue();
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new DialogActionCallback(12, this.firstState, this.secondState);
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            // The default branch uses selector 12 and DialogComposables.lambda9 as its label.
            ButtonKt.Button((Function0) rememberedValue, null, false, null, null, null, null, null, null, DialogComposables.lambda9, composer, 805306374, 510);
            return;
        }
        composer.skipToGroupEnd();
    }
}
