/*
 * Shows a summary line built from the summary_text string resource, with the selected app's name
 * filled in, padded by 12 dp and set in medium weight with the theme's body1 typography. appName
 * is read from the SelectedApp on each pass that isn't skipped, not when the object is created.
 */
package com.xc.air3xctaddon.settings;

import com.xc.air3xctaddon.compat.PaddingKt;
import androidx.compose.material.MaterialTheme;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;
import com.xc.air3xctaddon.compat.Dp;

import com.xc.air3xctaddon.R;

public final class SummaryText implements functions.ComposableContent {
    public final SelectedApp summaryState;

    public SummaryText(SelectedApp summaryState) {
        this.summaryState = summaryState;
    }

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The name goes in as the single format argument, so the resource decides where the
            // app name appears in the sentence.
            String summaryText = StringResources_androidKt.stringResource(R.string.summary_text, new Object[]{summaryState.appName}, composer, 64);
            TextKt.Text__4IGK_g(summaryText,
                    PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl(12)), 0L, 0L, null, FontWeight.Companion.getMedium(), null, 0L, null, null, 0L, 0, false, 0, 0, null, MaterialTheme.INSTANCE.getTypography(composer, MaterialTheme.$stable).getBody1(),
                    composer, 196656, 0, 65500);
        }
        return kotlin.Unit.INSTANCE;
    }
}
