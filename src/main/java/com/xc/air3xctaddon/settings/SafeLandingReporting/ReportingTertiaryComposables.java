/*
 * Holds three more shared composable lambdas, created once at class load, each wrapping a
 * ButterworthFilter content under its own fixed key with the tracked flag off, so any composition
 * can reuse them.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Terzo contenitore di lambda Compose precostruite per la scheda di segnalazione.
 */
public abstract class ReportingTertiaryComposables {

    public static final ComposableLambda firstLambda =
            ComposableLambdaKt.composableLambdaInstance(1339938, false, ButterworthFilter.firstTertiaryContent);

    public static final ComposableLambda secondLambda =
            ComposableLambdaKt.composableLambdaInstance(-201593777, false, ButterworthFilter.secondTertiaryContent);

    public static final ComposableLambda thirdLambda =
            ComposableLambdaKt.composableLambdaInstance(1994705709, false, ButterworthFilter.thirdTertiaryContent);
}
