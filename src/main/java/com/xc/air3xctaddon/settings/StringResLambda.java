/*
 * Serves seven composable content slots from one class. Each shared instance fixes a kind, and
 * invoke switches on that kind to pick what to draw. Kinds 0, 1, 3 and 4 and the default branch
 * each draw a single Text from a string resource in the default style. Kind 2 draws nothing, and
 * kind 5 draws a TopAppBar. Every branch first checks the changed flags and skips the group when
 * its inputs are unchanged.
 */
package com.xc.air3xctaddon.settings;

import com.xc.air3xctaddon.R;
import com.xc.air3xctaddon.compat.AppBarKt;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class StringResLambda implements Function2 {
    /**
     * Each constant is the only instance for its kind, so the composable lambdas in the
     * SettingsLambdas classes can share them.
     */
    public static final StringResLambda labelText = new StringResLambda(0);
    public static final StringResLambda titleText = new StringResLambda(1);
    public static final StringResLambda emptyContent = new StringResLambda(2);
    public static final StringResLambda captionText = new StringResLambda(3);
    public static final StringResLambda detailText = new StringResLambda(4);
    public static final StringResLambda topAppBar = new StringResLambda(5);
    public static final StringResLambda footerText = new StringResLambda(6);
    /**
     * Any value outside 0 to 5 reaches the default branch. A new instance with kind 7, for
     * example, would show the same text as footerText, which is kind 6.
     */
    public final int kind;

    public StringResLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) o;
                    // When the changed flags masked with 0xb equal 2 and the composer is skipping,
                    // the inputs are unchanged and the earlier output is kept.
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131689741, composer, 0), null, 0L,
                                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                                131070);
                    }
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // This text also becomes the top bar title, because kind 5 shows
                        // SettingsLambdasC.titleText, which wraps this kind 1 instance.
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.settings_screen_title, composer, 0), null, 0L,
                                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                                131070);
                    }
                    return Unit.INSTANCE;
                }
            // Kind 2 emits no UI on either path. It only skips when allowed, which gives callers
            // an empty content slot.
            case 2:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            case 3:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131690170, composer, 0), null, 0L,
                                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                                131070);
                    }
                    return Unit.INSTANCE;
                }
            case 4:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131689788, composer, 0), null, 0L,
                                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                                131070);
                    }
                    return Unit.INSTANCE;
                }
            case 5:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // The title slot gets SettingsLambdasC.titleText, read when this branch
                        // runs rather than when the class loads. The other nullable arguments are
                        // left null.
                        AppBarKt.TopAppBar_xWeB9_s((Function2) SettingsLambdasC.titleText, null, null, null, 0L, 0L, 0.0F, composer,
                                6, 126);
                    }
                    return Unit.INSTANCE;
                }
            // Reached by kind 6 and by any kind not matched above.
            default:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131689783, composer, 0), null, 0L,
                                0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0,
                                131070);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
