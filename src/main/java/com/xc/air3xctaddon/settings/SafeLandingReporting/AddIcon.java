/*
 * Draws the theme's default "add" icon, tinted with the primary color of the current Material
 * theme and labelled with the localized add string as its content description. One shared instance
 * is kept so that ReportingComposables can wrap it without allocating. invoke receives the
 * composer and the changed-flags integer as untyped arguments and casts them itself.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting;

import com.xc.air3xctaddon.compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.AddKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import com.xc.air3xctaddon.R;

/** Icona “+” nel colore primario del tema. */
public final class AddIcon implements functions.ComposableContent {

    public static final AddIcon instance = new AddIcon();

    public AddIcon() {}

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the changed bits report no change and the composer allows skipping, the whole group
        // is skipped and the previously emitted icon stays as it was.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IconKt.Icon_ww6aTOc(
                    AddKt.getAdd(Icons.INSTANCE.getDefault()),
                    StringResources_androidKt.stringResource(R.string.add, composer, 0),
                    null,
                    com.xc.air3xctaddon.compat.Mangled.getPrimary_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)),
                    composer,
                    0,
                    4);
        }
        return kotlin.Unit.INSTANCE;
    }
}
