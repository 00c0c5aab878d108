/*
 * Draws the settings_tasks_hint string as composable text, padded by 12 on every side, in the
 * theme's body2 style. It uses the same color as ErrorTextContent and differs from it only in the
 * string resource.
 */
package com.xc.air3xctaddon.settings;

import com.xc.air3xctaddon.R;
import com.xc.air3xctaddon.compat.PaddingKt;
import androidx.compose.material.MaterialTheme;
import com.xc.air3xctaddon.compat.Mangled;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class HelperTextContent implements Function2 {
    public static final HelperTextContent INSTANCE = new HelperTextContent();

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // When the changed flags masked with 0xb equal 2 and the composer is skipping, the group
        // is skipped and the earlier text stays on screen.
        if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            String text = StringResources_androidKt.stringResource(R.string.settings_tasks_hint, composer, 0);
            MaterialTheme theme = MaterialTheme.INSTANCE;
            int stable = MaterialTheme.$stable;
            long errorColor = Mangled.getError_0d7_KjU(theme.getColors(composer, stable));
            TextStyle body2 = theme.getTypography(composer, stable).getBody2();
            // The explicit color argument overrides any color in body2, so both the color and the
            // style come from the theme.
            TextKt.Text__4IGK_g(text, PaddingKt.padding_3ABfNKs(Modifier.Companion, 12.0f),
                    errorColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, body2, composer, 48,
                    0, 65528);
        }
        return Unit.INSTANCE;
    }
}
