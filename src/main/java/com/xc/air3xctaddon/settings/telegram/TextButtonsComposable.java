/*
 * Renders one of three buttons, chosen by variant, each wired to a remembered DialogDismissAction
 * built from a branch-specific selector and the single shared state. Variant 0 is a TextButton
 * labelled by ComposableSingletons.sixthLambda, and variant 1 a TextButton labelled by
 * SettingsComposables.thirdLambda. Every other value produces a filled Button labelled by
 * DialogComposables.lambda5.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TextButtonsComposable implements Function2 {
    // Selects which of the three buttons this instance renders.
    public final int variant;
    /**
     * This state is only passed through to DialogDismissAction and is never read here.
     */
    public final MutableState state;

    public TextButtonsComposable(int i, MutableState mutableState) {
        this.variant = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Anything other than 0 or 1 goes to the filled Button, not to a text button.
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
        // The body is skipped only when the masked flags equal 2 and the composer allows skipping.
        if ((i & 11) != 2 || !composer.getSkipping()) {
            composer.startReplaceGroup(2116023371);
            Object rememberedValue = composer.rememberedValue();
            // The action is built only on first composition; if this slot is later composed with a
            // different state, it keeps the first action.
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new DialogDismissAction(1, this.state);
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            ButtonKt.TextButton((Function0) rememberedValue, null, false, null, null, null, null, null, null, ComposableSingletons.sixthLambda, composer, 805306374, 510);
            return;
        }
        composer.skipToGroupEnd();
    }

    private final void invokeCase1(Composer composer, int i) {
        if ((i & 11) != 2 || !composer.getSkipping()) {
            composer.startReplaceGroup(1115507573);
            Object rememberedValue = composer.rememberedValue();
            if (rememberedValue == Composer.Companion.getEmpty()) {
                // Same pattern as case 0, with selector 8 and the label from SettingsComposables.
                rememberedValue = new DialogDismissAction(8, this.state);
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            ButtonKt.TextButton((Function0) rememberedValue, null, false, null, null, null, null, null, null, SettingsComposables.thirdLambda, composer, 805306374, 510);
            return;
        }
        composer.skipToGroupEnd();
    }

    private final void invokeDefaultCase(Composer composer, int i) {
        if ((i & 11) != 2 || !composer.getSkipping()) {
            composer.startReplaceGroup(1213483907);
            Object rememberedValue = composer.rememberedValue();
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new DialogDismissAction(28, this.state);
                composer.updateRememberedValue(rememberedValue);
            }
            composer.endReplaceGroup();
            // This branch calls Button instead of TextButton, so it is drawn with filled button
            // styling.
            ButtonKt.Button((Function0) rememberedValue, null, false, null, null, null, null, null, null, DialogComposables.lambda5, composer, 805306374, 510);
            return;
        }
        composer.skipToGroupEnd();
    }
}
