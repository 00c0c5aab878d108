/*
 * Draws a delete icon for the Telegram settings, tinted with the color that
 * Mangled.getError_0d7_KjU picks from the MaterialTheme colors, labelled by the telegram_delete
 * string, through one shared stateless instance.
 */
package com.xc.air3xctaddon.settings.telegram;

import com.xc.air3xctaddon.R;
import functions.ComposableContent;

import com.xc.air3xctaddon.compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import com.xc.air3xctaddon.compat.Mangled;
import kotlin.Unit;

public final class DeleteIconContent implements ComposableContent {
    public static final DeleteIconContent instance = new DeleteIconContent();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Masking the changed flags with 0xb (binary 1011) and comparing to 2 lets the composer
        // reuse the last output: flags 6 give 0110 & 1011 = 0010, so the icon is skipped when
        // skipping is allowed, while flags 1 give 1 and draw it.
        if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()),
                    StringResources_androidKt.stringResource(R.string.telegram_delete,
                            composer, 0),
                    null,
                    Mangled.getError_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)),
                    composer, 0, 4);
        }
        return Unit.INSTANCE;
    }
}
