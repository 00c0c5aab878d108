/*
 * Renders one of two localized strings as plain Text, chosen by the kind given at construction;
 * the shared instances FirstText and SecondText cover both choices. Each call takes the Composer
 * and the changed flags and skips when Compose reports nothing to redo. Otherwise it looks up the
 * string resource and draws it with default styling.
 */
package com.xc.air3xctaddon.RowConfig;

import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;
import com.xc.air3xctaddon.R;
import functions.ComposableContent;
import kotlin.Unit;

public final class RowConfigTextLambda implements ComposableContent {
    public static final RowConfigTextLambda FirstText = new RowConfigTextLambda(0);
    public static final RowConfigTextLambda SecondText = new RowConfigTextLambda(1);

    /**
     * 0 selects crew_rowconfig_text; any other value, not only 1, selects crew_rowconfig_text2.
     */
    public final int kind;

    public RowConfigTextLambda(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                Composer composer  = (Composer) obj;
                int val  = ((Number) obj2).intValue();
                if ((val & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd(); } else {
                    // stringResource reads through the composer, so the text follows the current
                    // configuration's locale.
                    String str  = StringResources_androidKt.stringResource(R.string.crew_rowconfig_text, composer, 0);
                    long val2  = 0L;
                    TextKt.Text__4IGK_g(str, null, val2, val2, null, null, null, val2, null, null, val2, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } return Unit.INSTANCE;
            default:
                Composer composer2  = (Composer) obj;
                int val3  = ((Number) obj2).intValue();
                if ((val3 & 0xb) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd(); } else {
                    String str2  = StringResources_androidKt.stringResource(R.string.crew_rowconfig_text2, composer2, 0);
                    long val4  = 0L;
                    TextKt.Text__4IGK_g(str2, null, val4, val4, null, null, null, val4, null, null, val4, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
                } return Unit.INSTANCE;
        }
    }
}
