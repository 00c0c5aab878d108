/*
 * Compose content lambda that draws one Material button and hands the stored onClick to it. The
 * variant fixed at construction picks the look and label. Variants 0, 2 and 4 draw filled buttons
 * in the theme's primary and onPrimary colors with the confirm, OK and dismiss labels. Variants 1
 * and 3 draw text buttons in the onSurface color with the decline and cancel labels. Variants 5, 6
 * and any other value draw buttons without built colors, with label lambdas from the configuration
 * and settings packages. Compose calls invoke with the current Composer and the changed flags, and
 * every branch returns Unit.
 */
package com.xc.air3xctaddon;

import androidx.compose.material.ButtonColors;
import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;

import com.xc.air3xctaddon.configuration.ConfigComposables;
import com.xc.air3xctaddon.settings.SettingsLambdasA;
import com.xc.air3xctaddon.settings.SettingsLambdasC;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Draws one of the dialog and screen buttons, chosen by variant
public final class ButtonContent implements Function2 {
    /**
     * Selects the branch in invoke. Values above 6 or below 0 fall to the default branch, so an
     * unexpected number still draws the SettingsLambdasC button rather than failing.
     */
    public final int variant;
    /**
     * Passed unchanged as the click handler of whichever button is drawn; this class never calls
     * it itself.
     */
    public final Function0 onClick;

    public ButtonContent(int variant, Function0 onClick) {
        this.variant = variant;
        this.onClick = onClick;
    }

    /**
     * o must be the Composer and o1 the changed flags as a Number. Any other types throw
     * ClassCastException at the casts in each branch.
     */
    @Override
    public final Object invoke(Object o, Object o1) {
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) o;
                    // Drawing is skipped, and the previous output kept, only when the flags masked
                    // with 0xb equal 2 and the composer reports it may skip. For example, flags 2
                    // can skip, while flags 0 or 3 always redraw. Every branch repeats this check.
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ButtonDefaults defaults = ButtonDefaults.INSTANCE;
                        MaterialTheme theme = MaterialTheme.INSTANCE;
                        int i = MaterialTheme.$stable;
                        // Colors are read from the current MaterialTheme on each run, so a theme
                        // change appears on the next recomposition. The first two arguments are
                        // primary and onPrimary, and the next two are left at 0L.
                        ButtonColors colors = defaults.buttonColors_ro_MJ88(theme.getColors(composer, i)
                                .getPrimary_0d7_KjU(), theme.getColors(composer, i).getOnPrimary_0d7_KjU(), 0L, 0L,
                                composer, ButtonDefaults.$stable << 12, 12);
                        ComposableLambda confirmLabel = DialogLabels.confirmLabel;
                        // Only the label lambda differs from branches 2 and 4.
                        ButtonKt.Button(onClick, null, false, null, null, null, null, colors, null, confirmLabel,
                                composer, 805306368, 382);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Only the content color comes from the theme (onSurface); the other two
                        // color arguments stay at 0L.
                        ButtonColors colors = ButtonDefaults.INSTANCE.textButtonColors_RGew2ao(0L,
                                MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable).getOnSurface_0d7_KjU(),
                                0L, composer, ButtonDefaults.$stable << 9, 5);
                        ComposableLambda declineLabel = DialogLabels.declineLabel;
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, colors, null, declineLabel,
                                composer, 805306368, 382);
                    }
                    return Unit.INSTANCE;
                }
            case 2:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ButtonDefaults defaults = ButtonDefaults.INSTANCE;
                        MaterialTheme theme = MaterialTheme.INSTANCE;
                        int i = MaterialTheme.$stable;
                        ButtonColors colors = defaults.buttonColors_ro_MJ88(theme.getColors(composer, i)
                                .getPrimary_0d7_KjU(), theme.getColors(composer, i).getOnPrimary_0d7_KjU(), 0L, 0L,
                                composer, ButtonDefaults.$stable << 12, 12);
                        // Same filled style as branch 0, with the OK label.
                        ComposableLambda okLabel = DialogLabels.okLabel;
                        ButtonKt.Button(onClick, null, false, null, null, null, null, colors, null, okLabel,
                                composer, 805306368, 382);
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Same text style as branch 1, with the cancel label.
                        ButtonColors colors = ButtonDefaults.INSTANCE.textButtonColors_RGew2ao(0L,
                                MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable).getOnSurface_0d7_KjU(),
                                0L, composer, ButtonDefaults.$stable << 9, 5);
                        ComposableLambda cancelLabel = DialogLabels.cancelLabel;
                        ButtonKt.TextButton(onClick, null, false, null, null, null, null, colors, null, cancelLabel,
                                composer, 805306368, 382);
                    }
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ButtonDefaults defaults = ButtonDefaults.INSTANCE;
                        MaterialTheme theme = MaterialTheme.INSTANCE;
                        int i = MaterialTheme.$stable;
                        ButtonColors colors = defaults.buttonColors_ro_MJ88(theme.getColors(composer, i)
                                .getPrimary_0d7_KjU(), theme.getColors(composer, i).getOnPrimary_0d7_KjU(), 0L, 0L,
                                composer, ButtonDefaults.$stable << 12, 12);
                        // Dismiss label, with the filled style of branches 0 and 2.
                        ComposableLambda dismissLabel = DialogLabels.dismissLabel;
                        ButtonKt.Button(onClick, null, false, null, null, null, null, colors, null, dismissLabel,
                                composer, 805306368, 382);
                    }
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ComposableLambda buttonLabel = ConfigComposables.buttonLabel;
                        // Branches 5, 6 and default build no ButtonColors and pass null in the
                        // colors slot, unlike branches 0 to 4; only their label lambda tells them
                        // apart.
                        ButtonKt.Button(onClick, null, false, null, null, null, null, null, null, buttonLabel,
                                composer, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
            case 6:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Label comes from SettingsLambdasA; otherwise the same as branch 5.
                        ComposableLambda buttonLabel = SettingsLambdasA.buttonLabel;
                        ButtonKt.Button(onClick, null, false, null, null, null, null, null, null, buttonLabel,
                                composer, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Reached for 7 and for every other value not matched above, including
                        // negatives.
                        ComposableLambda buttonLabel = SettingsLambdasC.buttonLabel;
                        ButtonKt.Button(onClick, null, false, null, null, null, null, null, null, buttonLabel,
                                composer, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
