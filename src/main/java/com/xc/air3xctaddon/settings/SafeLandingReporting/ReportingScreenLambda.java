/*
 * Builds the safe-landing reporting screen for an activity in two layers, chosen by variant. Any
 * non-zero variant wraps AppTheme.ThemedContent around a remembered lambda: a new
 * ReportingScreenLambda with variant 0 and the same activity and flags. Variant 0 remembers a
 * ServiceActionThunk for the activity and passes it, with the stored changed flags, to the
 * activity's SafeLandingReportingScreen. Callers therefore use a non-zero variant to get themed
 * content, while variant 0 draws the screen inside whatever theme surrounds it.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.theme.AppTheme;

public final class ReportingScreenLambda implements functions.ComposableContent {
    // 0: contenuto della schermata; altrimenti lo stesso contenuto avvolto nel tema
    public final int variant;

    public final SafeLandingReportingActivity activity;

    /**
     * Passed unchanged to SafeLandingReportingScreen as its changed argument; it isn't derived
     * from the flags this lambda receives.
     */
    public final int changedFlags;

    public ReportingScreenLambda(
            SafeLandingReportingActivity activity, int changedFlags, int variant) {
        this.variant = variant;
        this.activity = activity;
        this.changedFlags = changedFlags;
    }

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        SafeLandingReportingActivity safeLandingReportingActivity = this.activity;
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The replace group holds the remembered callback in its own slot group. It
                    // has to be closed by endReplaceGroup before the screen is composed.
                    composer.startReplaceGroup(-9064215);
                    boolean activityChanged = composer.changed(safeLandingReportingActivity);
                    Object rememberedValue = composer.rememberedValue();
                    // The callback is rebuilt only when the activity differs from the last pass or
                    // nothing has been stored yet. Otherwise the same object is reused, so the
                    // screen gets a stable argument across recompositions.
                    if (activityChanged || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue =
                                new com.xc.air3xctaddon.instantlift.VarioService.ServiceActionThunk(
                                        safeLandingReportingActivity, 1);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    functions.ActionCallback actionCallback = (functions.ActionCallback) rememberedValue;
                    composer.endReplaceGroup();
                    safeLandingReportingActivity.SafeLandingReportingScreen(
                            actionCallback, composer, this.changedFlags, 0);
                }
                return kotlin.Unit.INSTANCE;
            // Any variant other than 0, such as 1, takes this themed branch.
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    AppTheme.ThemedContent(
                            (kotlin.jvm.functions.Function2) ComposableLambdaKt.rememberComposableLambda(
                                    1180772877,
                                    true,
                                    new ReportingScreenLambda(
                                            this.activity, this.changedFlags, 0),
                                    composer2,
                                    54),
                            composer2,
                            6);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
