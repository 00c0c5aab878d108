/*
 * Renders one of six parts of the Zello configuration screens, chosen by the index fixed at
 * construction; the shared constants carry indexes 0 to 5 and are what ZelloComposables wraps.
 * Each branch first runs the shared skip check, then draws text, the configuration screen or a
 * TopAppBar, or calls back into a ZelloComposables lambda. That is how the themed wrapper reaches
 * the form and the bar reaches its title.
 */
package com.xc.air3xctaddon.settings.zello;

import functions.ComposableContent;

import com.xc.air3xctaddon.compat.AppBarKt;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import app.theme.AppTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ZelloScreenContent implements ComposableContent {
    /**
     * Any value other than 0 to 4 takes the default branch, so 5 and, say, 9 both build the top
     * app bar.
     */
    public final int index;

    public static final ZelloScreenContent titleScreen = new ZelloScreenContent(0);
    public static final ZelloScreenContent subtitleScreen = new ZelloScreenContent(1);
    public static final ZelloScreenContent bodyScreen = new ZelloScreenContent(2);
    public static final ZelloScreenContent topBarScreen = new ZelloScreenContent(3);
    public static final ZelloScreenContent hintScreen = new ZelloScreenContent(4);
    public static final ZelloScreenContent labelScreen = new ZelloScreenContent(5);

    public ZelloScreenContent(int n) {
        this.index = n;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // ZelloComposables fields are read only inside invoke, so loading this class does not need
        // that class to be initialized first.
        switch (index) {
            case 0:
                // The branch is skipped only when the changed flags masked with 0xb equal 2 and
                // the composer allows skipping: flags 6 give 0110 & 1011 = 2 and may skip, while
                // flags 0 or 3 always compose.
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Index 0 hands the whole configuration form to ZelloConfigurationScreen with
                    // changed flags 0.
                    ZelloConfigurationScreenKtKt.ZelloConfigurationScreen(composer, 0);
                }
                return Unit.INSTANCE;

            case 1:
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Index 1 draws a single string found by a numeric resource id, with every
                    // styling argument null or zero; the id is not tied to an R.string name, so it
                    // must be kept in step with the resources by hand.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131690336,
                                    composer, 0),
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            0,
                            0,
                            131070);
                }
                return Unit.INSTANCE;

            case 2:
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Index 2 draws the same way, from another numeric resource id.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131690335,
                                    composer, 0),
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            0,
                            0,
                            131070);
                }
                return Unit.INSTANCE;

            case 3:
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Index 3 wraps zelloConfigContent, which is titleScreen, in AppTheme;
                    // ZelloConfigurationActivity reaches this branch through zelloMainContent.
                    AppTheme.ThemedContent((Function2) ZelloComposables.zelloConfigContent, composer, 6);
                }
                return Unit.INSTANCE;

            case 4:
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Index 4 draws one string by numeric resource id; this is the text
                    // zelloTopBarContent supplies as the bar title.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131690415,
                                    composer, 0),
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            0,
                            0,
                            131070);
                }
                return Unit.INSTANCE;

            default:
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Index 5 and any other index build a TopAppBar whose title slot is
                    // zelloTopBarContent, which is hintScreen at index 4.
                    AppBarKt.TopAppBar_xWeB9_s((Function2) ZelloComposables.zelloTopBarContent,
                            null, null, null,
                            0L, 0L, 0.0f,
                            composer, 6, 126);
                }
                return Unit.INSTANCE;
        }
    }
}
