/*
 * Function2 that runs one of three screen composables with the Composer it receives and the
 * changed flags saved at construction. Variant 0 runs Content.run, variants 1 and 2 both run
 * XCTrackSettingsContent.Screen, and any other value runs ZelloConfigurationScreen. The second
 * argument is not read.
 */
package com.xc.air3xctaddon;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.xc.air3xctaddon.settings.xctrack.XCTrackSettingsContent;
import com.xc.air3xctaddon.settings.zello.ZelloConfigurationScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Recomposes one of the screens, chosen by variant, with the saved changed flags
public final class SettingsScreenWrapper implements Function2 {
    public final int variant;
    public final int changed;

    public SettingsScreenWrapper(int changed, int variant) {
        this.variant = variant;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        int variant = this.variant;
        Composer composer = (Composer) o;
        switch (variant) {
            case 0:
                // The saved flags have their low bit set before going through updateChangedFlags:
                // for example, changed 4 becomes 5, and changed 0 becomes 1. Every branch does the
                // same.
                Content.run(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 1:
                XCTrackSettingsContent.Screen(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            case 2:
                XCTrackSettingsContent.Screen(composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            default:
                ZelloConfigurationScreenKt.ZelloConfigurationScreen(composer,
                        RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
        }
    }
}
