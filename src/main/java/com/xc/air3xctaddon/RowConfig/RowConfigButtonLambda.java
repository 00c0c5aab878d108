/*
 * Draws one of twelve dialog and menu buttons as composable content, chosen by the kind set at
 * construction. Each call gets the Composer and the changed flags, and it skips the whole body
 * when Compose reports nothing to redo. Otherwise it remembers an ActionCallback built around the
 * shared state, so the same callback instance survives recompositions. That callback goes to a
 * Material Button, TextButton or IconButton together with a prebuilt label or icon lambda from
 * another composables class. The state is never read here; it only reaches the callbacks.
 */
package com.xc.air3xctaddon.RowConfig;

import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.IconButtonKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import com.xc.air3xctaddon.settings.SettingsDialogAction;
import com.xc.air3xctaddon.settings.SettingsLambdasB;
import com.xc.air3xctaddon.settings.SettingsLambdasC;
import com.xc.air3xctaddon.settings.exporttracklog.ExportTracklogComposables;
import com.xc.air3xctaddon.settings.exporttracklog.MenuStateSetterAction;
import com.xc.air3xctaddon.settings.exporttracklog.StateToggleAction;
import com.xc.air3xctaddon.settings.instantlift.InstantLiftComposables;
import com.xc.air3xctaddon.ui.UiComposables;
import functions.ActionCallback;
import functions.ComposableContent;
import kotlin.Unit;

public final class RowConfigButtonLambda implements ComposableContent {

    /**
     * Chooses the branch of invoke. Each value from 0 to 10 picks its own button. Every other
     * value, negative or above 10, falls to the default branch, which builds a filled Button whose
     * callback is MenuStateSetterAction with 19.
     */
    public final int kind;
    /**
     * Handed to every callback this lambda creates, so clicks act on it only through those
     * callbacks; because the field is final, a given instance always wires its buttons to the same
     * state.
     */
    public final MutableState state;

    public RowConfigButtonLambda(int kind, MutableState state) {
        this.kind = kind;
        this.state = state;
    }

    /**
     * Takes the Composer as p1 and the changed flags as obj2; arguments of other types fail with
     * ClassCastException at the first cast. Every branch returns Unit.INSTANCE, whether it drew or
     * skipped.
     */
    @Override
    public final Object invoke(Object p1, Object obj2) {
        switch (kind) {
            case 0:
                Composer composer  = (Composer) p1;
                int val  = ((Number) obj2).intValue();
                // The mask 0xb keeps the low flag bits. The body is skipped only when they equal
                // exactly 2 and the composer is in skipping mode, so flags of 0 or 3, for example,
                // still draw the button; skipToGroupEnd keeps what the last composition produced
                // in place of the skipped calls.
                if ((val & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd(); } else {
                    // The replace group with its own key brackets the remembered slot, so the
                    // rememberedValue read below lines up with the value stored by an earlier
                    // composition of this same branch; each case uses a different key.
                    composer.startReplaceGroup(2053176668);
                    Object rememberedValue  = composer.rememberedValue();
                    // Empty comes back only when nothing has been stored in this slot yet, so the
                    // callback is created once and the same instance is reused on every later pass
                    // instead of a new one each time.
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new DialogVisibilitySetter(14, state);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    ActionCallback actionCallback  = (ActionCallback) rememberedValue;
                    composer.endReplaceGroup();
                    // Filled Button whose click runs the remembered DialogVisibilitySetter built
                    // with 14 and whose content is cancelLabel from RowConfigComposables.
                    ButtonKt.Button(actionCallback, null, false, null, null, null, null, null, null, RowConfigComposables.cancelLabel, composer, 805306374, 510);
                } return Unit.INSTANCE;
            // Same skip and remember pattern as case 0, but the callback is SettingsDialogAction
            // with 2 and the button is a TextButton.
            case 1:
                Composer composer2  = (Composer) p1;
                int val2  = ((Number) obj2).intValue();
                if ((val2 & 0xb) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd(); } else {
                    composer2.startReplaceGroup(-1782089353);
                    Object rememberedValue2  = composer2.rememberedValue();
                    if (rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new SettingsDialogAction(2, state);
                        composer2.updateRememberedValue(rememberedValue2);
                    }
                    ActionCallback actionCallback2  = (ActionCallback) rememberedValue2;
                    composer2.endReplaceGroup();
                    // Only one color is taken from the theme: the secondary color of the current
                    // MaterialTheme, read through the composer and passed as the second color
                    // argument, with the zero longs in the other two color positions.
                    ButtonDefaults buttonDefaults  = ButtonDefaults.INSTANCE;
                    long val3  = 0L;
                    // The TextButton gets those colors and
                    // SettingsLambdasB.secondaryTextButtonContent as its label; this is the only
                    // branch that passes its own button colors.
                    ButtonKt.TextButton(actionCallback2, null, false, null, null, null, null, buttonDefaults.textButtonColors_RGew2ao(val3, MaterialTheme.INSTANCE.getColors(composer2, MaterialTheme.$stable).getSecondary_0d7_KjU(), val3, composer2, ButtonDefaults.$stable << 9, 5), null, SettingsLambdasB.secondaryTextButtonContent, composer2, 805306374, 382);
                } return Unit.INSTANCE;
            // TextButton labeled by SettingsLambdasC.textButtonContent, whose click runs
            // SettingsDialogAction with 9.
            case 2:
                Composer composer3  = (Composer) p1;
                int val4  = ((Number) obj2).intValue();
                if ((val4 & 0xb) == 2 && composer3.getSkipping()) {
                    composer3.skipToGroupEnd(); } else {
                    composer3.startReplaceGroup(-60098466);
                    Object rememberedValue3  = composer3.rememberedValue();
                    if (rememberedValue3 == Composer.Companion.getEmpty()) {
                        rememberedValue3 = new SettingsDialogAction(9, state);
                        composer3.updateRememberedValue(rememberedValue3);
                    }
                    ActionCallback actionCallback3  = (ActionCallback) rememberedValue3;
                    composer3.endReplaceGroup();
                    ButtonKt.TextButton(actionCallback3, null, false, null, null, null, null, null, null, SettingsLambdasC.textButtonContent, composer3, 805306374, 510);
                } return Unit.INSTANCE;
            // Filled Button labeled by SettingsLambdasC.buttonContent, whose click runs
            // SettingsDialogAction with 10. Cases 2 and 3 share the callback class but keep
            // separate keys and separate remembered callbacks.
            case 3:
                Composer composer4  = (Composer) p1;
                int val5  = ((Number) obj2).intValue();
                if ((val5 & 0xb) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd(); } else {
                    composer4.startReplaceGroup(-60079479);
                    Object rememberedValue4  = composer4.rememberedValue();
                    if (rememberedValue4 == Composer.Companion.getEmpty()) {
                        rememberedValue4 = new SettingsDialogAction(10, state);
                        composer4.updateRememberedValue(rememberedValue4);
                    }
                    ActionCallback actionCallback4  = (ActionCallback) rememberedValue4;
                    composer4.endReplaceGroup();
                    ButtonKt.Button(actionCallback4, null, false, null, null, null, null, null, null, SettingsLambdasC.buttonContent, composer4, 805306374, 510);
                } return Unit.INSTANCE;
            // IconButton showing arrowDropDownIconLambda. StateToggleAction takes the state first
            // and the number second, the reverse order of the other callback classes here.
            case 4:
                Composer composer5  = (Composer) p1;
                int val6  = ((Number) obj2).intValue();
                if ((val6 & 0xb) == 2 && composer5.getSkipping()) {
                    composer5.skipToGroupEnd(); } else {
                    composer5.startReplaceGroup(324313717);
                    Object rememberedValue5  = composer5.rememberedValue();
                    if (rememberedValue5 == Composer.Companion.getEmpty()) {
                        rememberedValue5 = new StateToggleAction(state, 0);
                        composer5.updateRememberedValue(rememberedValue5);
                    }
                    ActionCallback actionCallback5  = (ActionCallback) rememberedValue5;
                    composer5.endReplaceGroup();
                    IconButtonKt.IconButton(actionCallback5, null, false, null, ExportTracklogComposables.arrowDropDownIconLambda, composer5, 24582, 14);
                } return Unit.INSTANCE;
            // Same as case 4, but StateToggleAction gets 2 and the icon is addCloseIconLambda.
            case 5:
                Composer composer6  = (Composer) p1;
                int val7  = ((Number) obj2).intValue();
                if ((val7 & 0xb) == 2 && composer6.getSkipping()) {
                    composer6.skipToGroupEnd(); } else {
                    composer6.startReplaceGroup(324453283);
                    Object rememberedValue6  = composer6.rememberedValue();
                    if (rememberedValue6 == Composer.Companion.getEmpty()) {
                        rememberedValue6 = new StateToggleAction(state, 2);
                        composer6.updateRememberedValue(rememberedValue6);
                    }
                    ActionCallback actionCallback6  = (ActionCallback) rememberedValue6;
                    composer6.endReplaceGroup();
                    IconButtonKt.IconButton(actionCallback6, null, false, null, ExportTracklogComposables.addCloseIconLambda, composer6, 24582, 14);
                } return Unit.INSTANCE;
            // Cases 6 through 10 and the default all build MenuStateSetterAction, with the numbers
            // 0, 1, 2, 4, 14 and 19 in that order; they also differ in button type and content
            // lambda. Here it is an IconButton with closeIconLambda.
            case 6:
                Composer composer7  = (Composer) p1;
                int val8  = ((Number) obj2).intValue();
                if ((val8 & 0xb) == 2 && composer7.getSkipping()) {
                    composer7.skipToGroupEnd(); } else {
                    composer7.startReplaceGroup(-1794181002);
                    Object rememberedValue7  = composer7.rememberedValue();
                    if (rememberedValue7 == Composer.Companion.getEmpty()) {
                        rememberedValue7 = new MenuStateSetterAction(0, state);
                        composer7.updateRememberedValue(rememberedValue7);
                    }
                    ActionCallback actionCallback7  = (ActionCallback) rememberedValue7;
                    composer7.endReplaceGroup();
                    IconButtonKt.IconButton(actionCallback7, null, false, null, ExportTracklogComposables.closeIconLambda, composer7, 24582, 14);
                } return Unit.INSTANCE;
            // IconButton with tabLambda; the callback gets 1.
            case 7:
                Composer composer8  = (Composer) p1;
                int val9  = ((Number) obj2).intValue();
                if ((val9 & 0xb) == 2 && composer8.getSkipping()) {
                    composer8.skipToGroupEnd(); } else {
                    composer8.startReplaceGroup(-1794049116);
                    Object rememberedValue8  = composer8.rememberedValue();
                    if (rememberedValue8 == Composer.Companion.getEmpty()) {
                        rememberedValue8 = new MenuStateSetterAction(1, state);
                        composer8.updateRememberedValue(rememberedValue8);
                    }
                    ActionCallback actionCallback8  = (ActionCallback) rememberedValue8;
                    composer8.endReplaceGroup();
                    IconButtonKt.IconButton(actionCallback8, null, false, null, ExportTracklogComposables.tabLambda, composer8, 24582, 14);
                } return Unit.INSTANCE;
            // TextButton whose content is tooltipLambda; the callback gets 2.
            case 8:
                Composer composer9  = (Composer) p1;
                int val10  = ((Number) obj2).intValue();
                if ((val10 & 0xb) == 2 && composer9.getSkipping()) {
                    composer9.skipToGroupEnd(); } else {
                    composer9.startReplaceGroup(-414711369);
                    Object rememberedValue9  = composer9.rememberedValue();
                    if (rememberedValue9 == Composer.Companion.getEmpty()) {
                        rememberedValue9 = new MenuStateSetterAction(2, state);
                        composer9.updateRememberedValue(rememberedValue9);
                    }
                    ActionCallback actionCallback9  = (ActionCallback) rememberedValue9;
                    composer9.endReplaceGroup();
                    ButtonKt.TextButton(actionCallback9, null, false, null, null, null, null, null, null, ExportTracklogComposables.tooltipLambda, composer9, 805306374, 510);
                } return Unit.INSTANCE;
            // Filled Button with InstantLiftComposables.triggerContentE as content; the callback
            // gets 4.
            case 9:
                Composer composer10  = (Composer) p1;
                int val11  = ((Number) obj2).intValue();
                if ((val11 & 0xb) == 2 && composer10.getSkipping()) {
                    composer10.skipToGroupEnd(); } else {
                    composer10.startReplaceGroup(1894758077);
                    Object rememberedValue10  = composer10.rememberedValue();
                    if (rememberedValue10 == Composer.Companion.getEmpty()) {
                        rememberedValue10 = new MenuStateSetterAction(4, state);
                        composer10.updateRememberedValue(rememberedValue10);
                    }
                    ActionCallback actionCallback10  = (ActionCallback) rememberedValue10;
                    composer10.endReplaceGroup();
                    ButtonKt.Button(actionCallback10, null, false, null, null, null, null, null, null, InstantLiftComposables.triggerContentE, composer10, 805306374, 510);
                } return Unit.INSTANCE;
            // IconButton with UiComposables.iconButtonContent; the callback gets 14.
            case 10:
                Composer composer11  = (Composer) p1;
                int val12  = ((Number) obj2).intValue();
                if ((val12 & 0xb) == 2 && composer11.getSkipping()) {
                    composer11.skipToGroupEnd(); } else {
                    composer11.startReplaceGroup(1245466723);
                    Object rememberedValue11  = composer11.rememberedValue();
                    if (rememberedValue11 == Composer.Companion.getEmpty()) {
                        rememberedValue11 = new MenuStateSetterAction(14, state);
                        composer11.updateRememberedValue(rememberedValue11);
                    }
                    ActionCallback actionCallback11  = (ActionCallback) rememberedValue11;
                    composer11.endReplaceGroup();
                    IconButtonKt.IconButton(actionCallback11, null, false, null, UiComposables.iconButtonContent, composer11, 24582, 14);
                } return Unit.INSTANCE;
            // Reached for any kind outside 0 to 10: a filled Button with
            // UiComposables.buttonContent, whose callback gets 19.
            default:
                Composer composer12  = (Composer) p1;
                int val13  = ((Number) obj2).intValue();
                if ((val13 & 0xb) == 2 && composer12.getSkipping()) {
                    composer12.skipToGroupEnd(); } else {
                    composer12.startReplaceGroup(-1987826173);
                    Object rememberedValue12  = composer12.rememberedValue();
                    if (rememberedValue12 == Composer.Companion.getEmpty()) {
                        rememberedValue12 = new MenuStateSetterAction(19, state);
                        composer12.updateRememberedValue(rememberedValue12);
                    }
                    ActionCallback actionCallback12  = (ActionCallback) rememberedValue12;
                    composer12.endReplaceGroup();
                    ButtonKt.Button(actionCallback12, null, false, null, null, null, null, null, null, UiComposables.buttonContent, composer12, 805306374, 510);
                } return Unit.INSTANCE;
        }
    }
}
