/*
 * Draws a delete icon for one XCTrack event, tinted with the color Mangled.getError_0d7_KjU takes
 * from the MaterialTheme colors. Each instance holds one EventItem and reads its name on every
 * composition that is not skipped, so the description always names the held event.
 */
package com.xc.air3xctaddon.settings.xctrack;

import com.xc.air3xctaddon.R;
import functions.ComposableContent;

import com.xc.air3xctaddon.compat.IconKt;
import com.xc.air3xctaddon.compat.Mangled;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import com.xc.air3xctaddon.EventItem;

import kotlin.Unit;

public final class DeleteEventIconContent implements ComposableContent {
    public final EventItem event;

    public DeleteEventIconContent(EventItem eventItem) {
        this.event = eventItem;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Same skip check as elsewhere: when the changed flags masked with 0xb equal 2 and the
        // composer may skip, the previous icon is kept.
        if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The event name is passed as the only format argument of delete_event_description, so
            // the description changes with the event.
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()),
                    StringResources_androidKt.stringResource(R.string.delete_event_description,
                            new Object[]{this.event.getName()},
                            composer,
                            64),
                    null,
                    Mangled.getError_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)),
                    composer,
                    0,
                    4);
        }
        return Unit.INSTANCE;
    }
}
