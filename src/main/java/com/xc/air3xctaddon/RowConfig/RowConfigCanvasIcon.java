/*
 * Draws a fixed-size canvas icon as a restartable composable. Drawing is handed to a UiCallbacks
 * callback, and a ThemeLambda is registered so Compose can redraw with the same modifier and
 * flags.
 */
package com.xc.air3xctaddon.RowConfig;

import androidx.compose.foundation.CanvasKt;
import com.xc.air3xctaddon.compat.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import com.xc.air3xctaddon.UiCallbacks;
import app.theme.ThemeLambda;

public abstract class RowConfigCanvasIcon {
    public static final void drawIcon(Modifier modifier, Composer composer, int i) {
        int i2;
        Composer startRestartGroup = composer.startRestartGroup(-1625704019);
        // When the caller's flags leave the modifier bits unset, the function checks the modifier
        // itself. For example, i = 0 with an unchanged modifier gives i2 = 2, which skips below,
        // while a changed modifier gives 4, which draws.
        if ((i & 14) == 0) {
            i2 = (startRestartGroup.changed(modifier) ? 4 : 2) | i;
        } else {
            i2 = i;
        }
        int i3 = i2;
        if ((i3 & 11) == 2 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
        } else {
            float f = 2;
            // The size is 36 x 32 dp, from 72 / 2 and 64 / 2 (a Dp is a float to Java).
            CanvasKt.Canvas(SizeKt.size_VpY3zN4(modifier, 72 / f, 64 / f), (kotlin.jvm.functions.Function1) new UiCallbacks(3), startRestartGroup, 48);
        }
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            // The original i, not the computed i2, is kept for the restart, so each rerun checks
            // the modifier again.
            endRestartGroup.updateScope(new ThemeLambda(modifier, i, 2));
        }
    }
}
