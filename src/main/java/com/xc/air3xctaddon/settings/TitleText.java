/*
 * Shows the manage_auto_report_tasks title in bold white text; TitledAppBar uses it as its bar
 * title.
 */
package com.xc.air3xctaddon.settings;

import com.xc.air3xctaddon.compat.Mangled;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;

import com.xc.air3xctaddon.R;

public final class TitleText implements functions.ComposableContent {
    public TitleText() {
    }

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The color is set explicitly to white, which matches the white content color that
            // TitledAppBar gives its bar.
            TextKt.Text__4IGK_g(
                    StringResources_androidKt.stringResource(R.string.manage_auto_report_tasks, composer, 0),
                    null, Mangled.getWhite_0d7_KjU(Color.Companion), 0L, null,
                    FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0,
                    null, null, composer, 196992, 0, 131034);
        }
        return kotlin.Unit.INSTANCE;
    }
}
