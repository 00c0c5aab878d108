/*
 * Draws a play-arrow icon whose tint depends on two captured values, a label and a playing flag,
 * as composable content called with a Composer and a changed-flags value. When the flags show that
 * nothing changed and the composer allows skipping, the previous output is kept. Otherwise it
 * passes the icon vector, a content description from a string resource and a theme-dependent tint
 * to IconKt.Icon_ww6aTOc.
 */
package com.xc.air3xctaddon.sound;

import com.xc.air3xctaddon.compat.IconKt;
import com.xc.air3xctaddon.compat.Mangled;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.PlayArrowKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;

import functions.ComposableContent;

import kotlin.Unit;

/**
 * Composable lambda for the play icon.
 */
public final class PlayIconLambda implements ComposableContent {
    public final boolean $isPlaying;
    /**
     * Must be non-null, since invoke calls length() on it.
     */
    public final String $label;

    public PlayIconLambda(String label, boolean isPlaying) {
        this.$label = label;
        this.$isPlaying = isPlaying;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        if ((((Number) changedObj).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ImageVector playArrow = PlayArrowKt.getPlayArrow(Icons.INSTANCE.getDefault());
            String contentDescription = StringResources_androidKt.stringResource(2131690105, composer, 0);
            // The replace group brackets the conditional theme read so the composer's slots stay
            // aligned whichever branch is taken.
            composer.startReplaceGroup(71339411);
            // Primary tint only when the label is non-empty and isPlaying is false. An empty label
            // always gives gray.
            long tint = this.$label.length() > 0 && !this.$isPlaying ? Mangled.getPrimary_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)) : Mangled.getGray_0d7_KjU(Color.Companion);
            composer.endReplaceGroup();
            IconKt.Icon_ww6aTOc(playArrow, contentDescription, null, tint, composer, 0, 4);
        }
        return Unit.INSTANCE;
    }
}
