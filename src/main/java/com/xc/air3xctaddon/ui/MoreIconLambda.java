/*
 * Draws the default vertical more-options icon with the more_options string as its content
 * description. It holds no state, so the single INSTANCE is shared, and UiComposables wraps it as
 * moreIcon.
 */
package com.xc.air3xctaddon.ui;

import com.xc.air3xctaddon.R;
import com.xc.air3xctaddon.compat.IconKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.MoreVertKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import functions.ComposableContent;

import kotlin.Unit;

/**
 * Lambda to create the more vert icon.
 */
public final class MoreIconLambda implements ComposableContent {
    public static final MoreIconLambda INSTANCE = new MoreIconLambda();

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        if ((((Number) changedObj).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The null, 0L and mask 12 arguments match those in the back icon, so the two icons
            // differ only in vector and description.
            IconKt.Icon_ww6aTOc(
                    MoreVertKt.getMoreVert(Icons.INSTANCE.getDefault()),
                    StringResources_androidKt.stringResource(R.string.more_options, composer, 0),
                    null,
                    0L,
                    composer,
                    0,
                    12);
        }
        return Unit.INSTANCE;
    }
}
