/*
 * Draws a stop icon tinted by one captured flag, as composable content called with a Composer and
 * changed flags. It skips to the group end when the flags show no change and skipping is allowed.
 * Otherwise it passes the Stop vector, a string-resource content description and the tint to
 * IconKt.Icon_ww6aTOc.
 */
package com.xc.air3xctaddon.sound;

import com.xc.air3xctaddon.compat.IconKt;
import com.xc.air3xctaddon.compat.Mangled;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.StopKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import functions.ComposableContent;

import kotlin.Unit;

/**
 * Composable lambda for the stop icon.
 */
public final class StopIconLambda implements ComposableContent {
    public final boolean $isEnabled;

    public StopIconLambda(boolean isEnabled) {
        this.$isEnabled = isEnabled;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        if ((((Number) changedObj).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ImageVector stop = StopKt.getStop(Icons.INSTANCE.getDefault());
            String contentDescription = StringResources_androidKt.stringResource(2131690252, composer, 0);
            composer.startReplaceGroup(71361528);
            // Enabled gives the theme's primary color and disabled gives gray; the replace group
            // around this read keeps the composer's slots aligned for either branch.
            long tint = this.$isEnabled ? Mangled.getPrimary_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)) : Mangled.getGray_0d7_KjU(Color.Companion);
            composer.endReplaceGroup();
            IconKt.Icon_ww6aTOc(stop, contentDescription, null, tint, composer, 0, 4);
        }
        return Unit.INSTANCE;
    }
}
