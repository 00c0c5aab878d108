/*
 * Supplies two composable slots that share one MutableState of text. Kind 1 draws a TextField that
 * edits that state. Kind 0 draws a confirm button whose enabled flag and click action read the
 * same state. The constructor used sets the kind, and argument then holds either the confirm
 * callback or the field label.
 */
package com.xc.air3xctaddon.settings;

import androidx.compose.material.ButtonKt;
import androidx.compose.material.TextFieldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.xc.air3xctaddon.configuration.ConfigurationClickAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

/**
 * Kind 0 renders a button enabled only for non-blank text; kind 1 renders the text field itself.
 */
public final class TextFieldLambda implements Function2 {
    public final int kind;
    /**
     * Holds a Function1 for kind 0 or a String for kind 1, and invoke casts it to the type its
     * branch expects.
     */
    public final Object argument;
    /**
     * Its value must be a String, because both branches cast getValue() to String.
     */
    public final MutableState textState;

    public TextFieldLambda(Function1 onConfirm, MutableState textState) {
        kind = 0;
        this.argument = onConfirm;
        this.textState = textState;
    }

    public TextFieldLambda(MutableState textState, String label) {
        kind = 1;
        this.textState = textState;
        this.argument = label;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        composer.startReplaceGroup(1628088555);
                        Function1 onConfirm = (Function1) this.argument;
                        // The click action is rebuilt when onConfirm changes, or on first
                        // composition while the remembered slot is still empty. Otherwise the
                        // stored instance is reused across recompositions.
                        boolean changed = composer.changed(onConfirm);
                        Object remembered = composer.rememberedValue();
                        MutableState textState = this.textState;
                        if (changed || remembered == Composer.Companion.getEmpty()) {
                            remembered = new ConfigurationClickAction(onConfirm, textState, 2);
                            composer.updateRememberedValue(remembered);
                        }
                        Function0 onClick = (Function0) remembered;
                        // startReplaceGroup and endReplaceGroup must stay paired around the
                        // remember logic, with no early return between them.
                        composer.endReplaceGroup();
                        // The button is enabled only when the trimmed text is non-empty. For
                        // example, "  ab " trims to "ab" of length 2 and enables it, while "   "
                        // trims to an empty string and disables it.
                        ButtonKt.Button(onClick, null,
                                StringsKt.trim((String) textState.getValue()).toString().length() > 0, null,
                                null, null, null, null, null, SettingsLambdasC.okConfirmLabel, composer, 805306368, 506);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        MutableState textState = this.textState;
                        String value = (String) textState.getValue();
                        composer.startReplaceGroup(1628082558);
                        Object remembered = composer.rememberedValue();
                        // Unlike the click action, this setter is remembered with no key, so it is
                        // built only on the first composition.
                        if (remembered == Composer.Companion.getEmpty()) {
                            remembered = new StateValueSetter(1, textState);
                            composer.updateRememberedValue(remembered);
                        }
                        Function1 onValueChange = (Function1) remembered;
                        composer.endReplaceGroup();
                        // A TextLambda of kind 1 holding the label string is passed as composable
                        // content, wrapped by rememberComposableLambda so the same lambda is kept
                        // across recompositions.
                        TextFieldKt.TextField(value, onValueChange, null, false, false, null,
                                ComposableLambdaKt.rememberComposableLambda(2074862466, true,
                                new TextLambda((String) this.argument, 1), composer, 54), null, null, null, false, null,
                                null, null, true, 0, 0, null, null, null, composer, 1572912, 24576, 1032124);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
