/*
 * Compose content that draws a top app bar in the theme's secondary color with white content. Its
 * title is ConfigComposables.headerText, which renders BoldTitleText. ConfigComposables wraps this
 * class's single instance as appBarLambda.
 */
package com.xc.air3xctaddon.configuration;

import functions.ComposableContent;

import com.xc.air3xctaddon.compat.AppBarKt;
import com.xc.air3xctaddon.compat.Mangled;
import androidx.compose.material.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;

public final class TopAppBarContent implements ComposableContent {
    public static final TopAppBarContent INSTANCE = new TopAppBarContent();


    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The bar is skipped when the changed bits show unchanged input and the composer can skip.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            MaterialTheme theme = MaterialTheme.INSTANCE;

            // Both colors are read at each composition, so the bar follows theme changes.
            long secondary = Mangled.getSecondary_0d7_KjU(theme.getColors(composer, MaterialTheme.$stable));
            long white_0d7_KjU = Mangled.getWhite_0d7_KjU(Color.Companion);

            // Reading this static field first triggers ConfigComposables' static initializer if it
            // has not run yet.
            ComposableLambda headerText = ConfigComposables.headerText;
            // Passes the title and the two colors; the remaining slots are null or 0.
            AppBarKt.TopAppBar_xWeB9_s((kotlin.jvm.functions.Function2) headerText, null, null, null, secondary, white_0d7_KjU, 0.0f, composer, 196614, 78);
        }
        return Unit.INSTANCE;
    }
}
