/*
 * Supplies a delete button's content: the filled delete icon from the default Material icon set,
 * tinted white, with the events_log_list_deleteEvent_title string as its content description.
 * IconComposables wraps the single shared instance in a ComposableLambda.
 */
package com.xc.air3xctaddon;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import functions.ComposableContent;
import kotlin.Unit;

public final class DeleteIconContent implements ComposableContent {

    public static final DeleteIconContent INSTANCE = new DeleteIconContent();

    // Draws the white delete icon unless the composer can skip this group.
    @Override
    public final Object invoke(Object obj, Object obj2) {

        Composer composer = (Composer) obj;

        if ((((((Number) obj2).intValue() & 0xb) != 2) || (!composer.getSkipping()))) {

            // The description is resolved through the composer, so it is read from the
            // composition's current resources on each pass.
            com.xc.air3xctaddon.compat.IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()), androidx.compose.ui.res.StringResources_androidKt.stringResource(R.string.events_log_list_deleteEvent_title, composer, 0), null, com.xc.air3xctaddon.compat.Mangled.getWhite_0d7_KjU(androidx.compose.ui.graphics.Color.Companion), composer, 3072, 4);

        } else {

            composer.skipToGroupEnd();

        }

        return Unit.INSTANCE;

    }

}
