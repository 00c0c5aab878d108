package app.theme;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import com.xc.air3xctaddon.RowConfig.RowConfigCanvasIcon;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda of a Java-written composable: Compose calls it to draw the composable of
 * [modifier] again. Kind 2 (the only one used) redraws the config rows' drag handle.
 */
public final class ThemeLambda implements Function2<Composer, Integer, Unit> {
    private final Modifier modifier;
    private final int changed;

    public ThemeLambda(Modifier modifier, int changed, int kind) {
        this.modifier = modifier;
        this.changed = changed;
    }

    @Override
    public Unit invoke(Composer composer, Integer unused) {
        RowConfigCanvasIcon.drawIcon(modifier, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }
}
