/*
 * Composable lambdas for the main activity. Variant 0 reads the activity's dialog flags and draws
 * either the exit prompt alone, or the main screen together with any dialogs whose flags are set.
 * Any other variant wraps a variant-0 instance in AppTheme.ThemedContent. Dialog callbacks are
 * MainActivityAction objects that pair the activity with a distinct number from 0 to 5.
 */
package com.xc.air3xctaddon;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.theme.AppTheme;
import com.xc.air3xctaddon.ui.MainScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Variant 0 draws the main screen and its dialogs, any other variant wraps it in the app theme
public final class MainScreenContent implements Function2 {
    public final int variant;
    public final MainActivity activity;
    public final ActivityResultLauncher launcher;

    public MainScreenContent(MainActivity activity, ActivityResultLauncher launcher, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.launcher = launcher;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        MainActivity activity = this.activity;
                        // While the exit flag is true, only the prompt is drawn: no main screen,
                        // and the other dialog flags are not read.
                        if ((Boolean) activity.getShowExitDialog().getValue()) {
                            // The two top-level branches use different group keys, so Compose
                            // keeps their contents apart when the exit flag flips.
                            composer.startReplaceGroup(2141215317);
                            MainDialogs.FullScreenPrompt(new MainActivityAction(activity, 2), composer, 0);
                            composer.endReplaceGroup();
                        } else {
                            composer.startReplaceGroup(2141558487);
                            MainScreenKt.MainScreen(null, this.launcher, composer, 64);
                            // Each of these two dialogs sits in its own replace group, opened and
                            // closed whether or not the dialog shows.
                            composer.startReplaceGroup(-762199715);
                            if ((Boolean) activity.getShowInstantLiftDialog().getValue()) {
                                MainDialogs.ConfirmDialog(new MainActivityAction(activity, 0),
                                        new MainActivityAction(activity, 1), composer, 0);
                            }
                            composer.endReplaceGroup();
                            composer.startReplaceGroup(-762159505);
                            if ((Boolean) activity.getShowOverlayPermissionDialog().getValue()) {
                                MainDialogs.ChoiceDialog(new MainActivityAction(activity, 3),
                                        new MainActivityAction(activity, 4), composer, 0);
                            }
                            composer.endReplaceGroup();
                            // The info dialog has no group of its own and is drawn directly inside
                            // the outer main-screen group.
                            if ((Boolean) activity.getShowInfoDialog().getValue()) {
                                MainDialogs.InfoDialog(new MainActivityAction(activity, 5), composer, 0);
                            }
                            // Closes the group opened for the main-screen branch. The inner groups
                            // are already closed, so starts and ends stay balanced.
                            composer.endReplaceGroup();
                        }
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        ActivityResultLauncher launcher = this.launcher;
                        // The variant-0 lambda is wrapped with rememberComposableLambda under a
                        // fixed key, and that wrapper is passed as the themed content.
                        AppTheme.ThemedContent((Function2) ComposableLambdaKt.rememberComposableLambda(1795865380, true,
                                new MainScreenContent(this.activity, launcher, 0), composer, 54), composer, 6);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
