/*
 * Compose content that draws the configuration screen title, R.string.config_screen_title, in bold
 * white text. ConfigComposables wraps its single instance as headerText, and TopAppBarContent
 * passes that to the app bar.
 */
package com.xc.air3xctaddon.configuration;

import com.xc.air3xctaddon.R;
import functions.ComposableContent;

import com.xc.air3xctaddon.compat.Mangled;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;

public final class BoldTitleText implements ComposableContent {
    public static final BoldTitleText INSTANCE = new BoldTitleText();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Recomposition is skipped when the changed bits show unchanged input and the composer
        // allows skipping.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            String text = StringResources_androidKt.stringResource(R.string.config_screen_title, composer, 0);
            Color.Companion companion = Color.Companion;
            // The white is fixed here and not taken from the theme, so the title stays white under
            // any theme colors.
            long white = Mangled.getWhite_0d7_KjU(companion);
            // Only the text, the color and the bold weight are supplied; every other parameter
            // keeps its default.
            TextKt.Text__4IGK_g(text, null, white, 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196992, 0, 131034);
        }

        return Unit.INSTANCE;
    }
}
