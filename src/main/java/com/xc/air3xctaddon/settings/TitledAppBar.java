/*
 * Draws a top app bar whose background is the current Material theme's secondary color and whose
 * content color is white. The bar title is a remembered TitleText, so the text comes from
 * TitleText's string resource.
 */
package com.xc.air3xctaddon.settings;

import com.xc.air3xctaddon.compat.AppBarKt;
import com.xc.air3xctaddon.compat.Mangled;
import androidx.compose.material.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.graphics.Color;

public final class TitledAppBar implements functions.ComposableContent {

    public final String title;

    public TitledAppBar(String title) {
        this.title = title;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The title lambda is remembered under a fixed key so recompositions reuse it, while a
            // new TitleText is built on each pass that isn't skipped.
            AppBarKt.TopAppBar_xWeB9_s(
                    (kotlin.jvm.functions.Function2) ComposableLambdaKt.rememberComposableLambda(1098090636, true, new TitleText(), composer, 54),
                    null,
                    null,
                    null,
                    Mangled.getSecondary_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)),
                    Mangled.getWhite_0d7_KjU(Color.Companion),
                    0.0f,
                    composer,
                    196614,
                    78);
        }
        return kotlin.Unit.INSTANCE;
    }
}
