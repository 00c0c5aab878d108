/*
 * Two variants share one class. Any non-zero variant only applies AppTheme and composes a variant
 * 0 instance for the same activity inside it, while variant 0 does the drawing. Both skip their
 * work when no input changed and the composer allows skipping.
 */
package com.xc.air3xctaddon.settings.instantlift;

import functions.ComposableContent;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.theme.AppTheme;

import kotlin.Unit;

/**
 * Wraps InstantLiftAndVarioSoundScreen in AppTheme and shows the dialog while
 * the activity's flag is set.
 */
public final class InstantLiftScreenContent implements ComposableContent {
    public final int variant;
    public final InstantLiftAndVarioSoundActivity activity;

    public InstantLiftScreenContent(InstantLiftAndVarioSoundActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Unit unitValue = Unit.INSTANCE;
        InstantLiftAndVarioSoundActivity act = activity;
        switch (variant) {
            case 0:
                Composer screenComposer = (Composer) composer;
                if ((((Number) changed).intValue() & 11) == 2 && screenComposer.getSkipping()) {
                    screenComposer.skipToGroupEnd();
                } else {
                    // The screen and the dialog get SettingsActivityAction callbacks for the same
                    // activity, told apart by kinds 1 and 2.
                    InstantLiftAndVarioSoundScreenKt.InstantLiftAndVarioSoundScreen(
                            (kotlin.jvm.functions.Function0) new SettingsActivityAction(act, 1),
                            screenComposer, 0);
                    // flagState is read during composition, so changing it recomposes this body
                    // and adds or removes the dialog, which is drawn after the screen.
                    if (((Boolean) act.flagState.getValue()).booleanValue()) {
                        InstantLiftAndVarioSoundScreenKt.InstantLiftInfoDialog(
                                (kotlin.jvm.functions.Function0) new SettingsActivityAction(act, 2),
                                screenComposer, 0);
                    }
                }
                return unitValue;
            default:
                Composer themeComposer = (Composer) composer;
                if ((((Number) changed).intValue() & 11) == 2 && themeComposer.getSkipping()) {
                    themeComposer.skipToGroupEnd();
                } else {
                    // rememberComposableLambda keeps one lambda across recompositions and updates
                    // only the captured variant 0 instance, instead of building a new lambda each
                    // time.
                    AppTheme.ThemedContent(
                            (kotlin.jvm.functions.Function2) ComposableLambdaKt.rememberComposableLambda(-1855164377, true,
                                    new InstantLiftScreenContent(act, 0), themeComposer, 54),
                            themeComposer, 6);
                }
                return unitValue;
        }
    }
}
