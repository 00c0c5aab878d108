/*
 * Draws the filled Material delete icon at size 16, two smaller than DeleteIconComposable. It is
 * tinted with the theme's error colour and uses the telegram_delete_icon string as its
 * accessibility description. One stateless INSTANCE is shared, and SettingsComposables wraps it as
 * firstLambda.
 */
package com.xc.air3xctaddon.settings.telegram;

import com.xc.air3xctaddon.R;
import com.xc.air3xctaddon.compat.SizeKt;
import com.xc.air3xctaddon.compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;

import com.xc.air3xctaddon.compat.Mangled;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SmallDeleteIconComposable implements Function2 {
    public static final SmallDeleteIconComposable INSTANCE = new SmallDeleteIconComposable();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The Number flags are unboxed and passed to the private overload.
        invoke((Composer) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    private final void invoke(Composer composer, int i) {
        // The icon is skipped only when the masked changed flags report no change and the composer
        // permits skipping.
        if ((i & 11) != 2 || !composer.getSkipping()) {
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(R.string.telegram_delete_icon, composer, 0), SizeKt.size_3ABfNKs(Modifier.Companion, 16), Mangled.getError_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)), composer, 384, 0);
            return;
        }
        composer.skipToGroupEnd();
    }
}
