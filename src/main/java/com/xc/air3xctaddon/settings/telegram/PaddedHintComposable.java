/*
 * A composable lambda that shows text with padding 12 on every side, in the theme's primary colour
 * and body2 typography. Its only state is the string, which it draws as given.
 */
package com.xc.air3xctaddon.settings.telegram;

import com.xc.air3xctaddon.compat.PaddingKt;
import androidx.compose.material.MaterialTheme;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.xc.air3xctaddon.compat.Mangled;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaddedHintComposable implements Function2 {
    public final String text;

    public PaddedHintComposable(String str) {
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = ((Number) obj2).intValue();
        // The text is skipped only when the masked changed flags report no change and the composer
        // permits skipping.
        if ((i & 11) != 2 || !((Composer) obj).getSkipping()) {
            MaterialTheme materialTheme = MaterialTheme.INSTANCE;
            int i2 = MaterialTheme.$stable;
            String str = this.text;
            Composer composer = (Composer) obj;
            // Colour and typography both come from the current MaterialTheme, so the text follows
            // theme changes without any state here.
            TextKt.Text__4IGK_g(str, PaddingKt.padding_3ABfNKs(Modifier.Companion, 12), Mangled.getPrimary_0d7_KjU(materialTheme.getColors(composer, i2)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme.getTypography(composer, i2).getBody2(), composer, 48, 0, 65528);
        } else {
            ((Composer) obj).skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
