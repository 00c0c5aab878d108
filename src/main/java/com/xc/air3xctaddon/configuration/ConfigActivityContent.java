/*
 * Supplies the Compose content for the configuration activity in two layers, selected by variant.
 * Any non-zero variant wraps a variant-0 instance for the same activity in the app theme. Variant
 * 0 draws the configuration screen from the activity's state and callbacks. Both layers skip their
 * body when the change flags and the composer allow it.
 */
package com.xc.air3xctaddon.configuration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;

import app.theme.AppTheme;
import functions.ComposableContent;

public final class ConfigActivityContent implements ComposableContent {
    /**
     * Chooses the branch in invoke: 0 draws the screen itself, and any other value draws the
     * themed wrapper around it.
     */
    public final int variant;
    public final ConfigActivity activity;

    public ConfigActivityContent(ConfigActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (variant) {
            case 0: {
                Composer composer = (Composer) p0;
                // Skip when the composer reports nothing changed
                if ((((Number)p1).intValue() & 0xB) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                else {
                    ConfigActivity activity = this.activity;
                    // Each ActionHandler and SelectionCallback is bound to the activity with its
                    // own index, and the four flags are read on every run of this branch, so the
                    // screen gets their current values.
                    ConfigComposablesKt.configScreen(new ActionHandler(activity, 1), new ActionHandler(activity, 2), (Boolean) activity.sessionStarted.getValue(), (Boolean) activity.loggingStarted.getValue(), new SelectionCallback(activity, 0), new ActionHandler(activity, 3), new SelectionCallback(activity, 1), new ActionHandler(activity, 4), (Boolean) activity.loggingActive.getValue(), new ActionHandler(activity, 0), (Boolean) activity.exportSucceeded.getValue(), new ActionHandler(activity, 5), composer, 0, 0);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p0;
                if ((((Number)p1).intValue() & 0xB) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                }
                else {
                    // Wrap the configuration screen in the app theme
                    AppTheme.ThemedContent((kotlin.jvm.functions.Function2) ComposableLambdaKt.rememberComposableLambda(714175178, true, new ConfigActivityContent(this.activity, 0), composer, 54), composer, 6);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
