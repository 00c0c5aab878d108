/*
 * Draws the default Delete icon as composable content. Its content description comes from the
 * delete_task_description string, and its tint comes from the theme's colors through
 * Mangled.getError_0d7_KjU. When the changed flags masked with 0xb equal 2 and the composer is
 * skipping, it skips the group instead of drawing. Either way it returns Unit.
 */
package com.xc.air3xctaddon.settings;

import com.xc.air3xctaddon.R;
import com.xc.air3xctaddon.compat.IconKt;
import com.xc.air3xctaddon.compat.Mangled;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeleteIconContent implements Function2 {
    public static final DeleteIconContent INSTANCE = new DeleteIconContent();

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()),
                    StringResources_androidKt.stringResource(R.string.delete_task_description, composer, 0), null,
                    Mangled.getError_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)), composer, 0,
                    4);
        }
        return Unit.INSTANCE;
    }
}
