/*
 * Compose content that shows the configuration screen description string, centered and padded, in
 * the theme's primary color and body2 typography. ConfigComposables exposes its single instance as
 * centeredTextLambda.
 */
package com.xc.air3xctaddon.configuration;

import com.xc.air3xctaddon.R;
import functions.ComposableContent;

import androidx.compose.material.MaterialTheme;
import com.xc.air3xctaddon.compat.Mangled;
import com.xc.air3xctaddon.compat.PaddingKt;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextAlign;

import kotlin.Unit;

public final class CenteredBodyText implements ComposableContent {
    public static final CenteredBodyText INSTANCE = new CenteredBodyText();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the changed bits masked with 11 equal 2 and the composer can skip, nothing is
        // recomposed.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            String text = StringResources_androidKt.stringResource(R.string.config_screen_description, composer, 0);
            // Adds 12 of padding on every side of the text.
            Modifier modifier = PaddingKt.padding_3ABfNKs(Modifier.Companion, 12f);

            MaterialTheme theme = MaterialTheme.INSTANCE;
            // The color is read from MaterialTheme on each composition, so it follows theme
            // changes.
            long primary = Mangled.getPrimary_0d7_KjU(theme.getColors(composer, MaterialTheme.$stable));
            // j and horizontalOffset both hold zero and fill the numeric Text arguments that are
            // left unset.
            long j = 0;
            long horizontalOffset = j;

            TextAlign map = Mangled.centerAlign(TextAlign.Companion);
            // The body2 style is taken from the current theme typography.
            TextStyle verticalOffset = theme.getTypography(composer, MaterialTheme.$stable).getBody2();
            TextStyle body2 = verticalOffset;
            // verticalJustification holds 0 and fills three integer arguments below.
            int verticalJustification = 0;
            // Supplies the text, modifier, color, alignment and style; every other argument is
            // zero, null or false.
            TextKt.Text__4IGK_g(text, modifier, primary, j, null, null, null, horizontalOffset, null, map, j, verticalJustification, false, verticalJustification, verticalJustification, null, body2, composer, 48, 0, 65016);
        }

        return Unit.INSTANCE;
    }
}
