/*
 * Draws its string with padding 12 on every side, in the theme's primary colour and body2
 * typography. Its layout is the same as the padded label and hint composables.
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

public final class PaddedTextComposable implements Function2 {
    public final String text;

    public PaddedTextComposable(String str) {
        this.text = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unboxes the changed-flags Number into an int for the private overload.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    private final void invoke(Composer composer, int i) {
        // Skipping happens only when the masked flags equal 2 and the composer allows it;
        // otherwise the text is drawn.
        if ((i & 11) != 2 || !composer.getSkipping()) {
            MaterialTheme materialTheme = MaterialTheme.INSTANCE;
            int i2 = MaterialTheme.$stable;
            TextKt.Text__4IGK_g(this.text, PaddingKt.padding_3ABfNKs(Modifier.Companion, 12), Mangled.getPrimary_0d7_KjU(materialTheme.getColors(composer, i2)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, materialTheme.getTypography(composer, i2).getBody2(), composer, 48, 0, 65528);
            return;
        }
        composer.skipToGroupEnd();
    }
}
