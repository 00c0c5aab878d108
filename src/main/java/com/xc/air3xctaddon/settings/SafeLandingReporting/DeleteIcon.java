/*
 * Draws the theme's default delete icon, tinted with the Material theme's error color and
 * described by the localized ELIMINA string. Like the add icon, it exposes one shared instance
 * that ReportingComposables wraps, and it reads the composer and the changed flags from untyped
 * arguments.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting;

import com.xc.air3xctaddon.compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import com.xc.air3xctaddon.R;

/** Icona di cancellazione nel colore di errore del tema. */
public final class DeleteIcon implements functions.ComposableContent {

    public static final DeleteIcon instance = new DeleteIcon();

    public DeleteIcon() {}

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // If nothing changed and the composer can skip, the icon emitted on the last pass is kept
        // instead of being drawn again.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IconKt.Icon_ww6aTOc(
                    DeleteKt.getDelete(Icons.INSTANCE.getDefault()),
                    StringResources_androidKt.stringResource(R.string.ELIMINA, composer, 0),
                    null,
                    com.xc.air3xctaddon.compat.Mangled.getError_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)),
                    composer,
                    0,
                    4);
        }
        return kotlin.Unit.INSTANCE;
    }
}
