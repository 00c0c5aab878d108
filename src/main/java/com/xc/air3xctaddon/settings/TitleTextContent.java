/*
 * Draws the settings_features_heading string as a heading in the theme's h6 style with bold
 * weight. When the changed flags masked with 0xb equal 2 while the composer is skipping, it skips
 * the group instead.
 */
package com.xc.air3xctaddon.settings;

import androidx.compose.material.MaterialTheme;
import com.xc.air3xctaddon.R;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TitleTextContent implements Function2 {
    public static final TitleTextContent INSTANCE = new TitleTextContent();

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            String text = StringResources_androidKt.stringResource(R.string.settings_features_heading, composer, 0);
            TextStyle h6 = MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getH6();
            // The bold weight is passed as its own argument, so it applies over whatever weight
            // the h6 style carries.
            TextKt.Text__4IGK_g(text, null, 0L, 0L, null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, h6, composer, 196608, 0, 65502);
        }
        return Unit.INSTANCE;
    }
}
