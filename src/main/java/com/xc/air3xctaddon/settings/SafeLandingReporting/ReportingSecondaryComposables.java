/*
 * Holds a second set of shared composable lambdas, each created once at class load under its own
 * fixed key with the tracked flag off. topBarLambda wraps the header label and becomes the title
 * that the ReportingLabels top-bar variant places in its app bar. buttonLambda wraps the send-note
 * footer, and the rest wrap caption and field contents from other classes.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Secondo contenitore di lambda Compose precostruite per la scheda di segnalazione.
 */
public abstract class ReportingSecondaryComposables {

    public static final ComposableLambda topBarLambda =
            ComposableLambdaKt.composableLambdaInstance(1717414113, false, ReportingLabels.headerLabel);

    public static final ComposableLambda appBarActionLambda =
            ComposableLambdaKt.composableLambdaInstance(1115857957, false, ReportingLabels.appBarLabel);

    public static final ComposableLambda emptyStateLambda =
            ComposableLambdaKt.composableLambdaInstance(-1364451337, false, PrimaryCaptionContent.instance);

    public static final ComposableLambda fieldLambda =
            ComposableLambdaKt.composableLambdaInstance(-1080313532, false, ButterworthFilter.fieldContent);

    public static final ComposableLambda fieldLabelLambda =
            ComposableLambdaKt.composableLambdaInstance(-228309843, false, ButterworthFilter.fieldLabelContent);

    public static final ComposableLambda fieldHintLambda =
            ComposableLambdaKt.composableLambdaInstance(-2035725536, false, ButterworthFilter.fieldHintContent);

    /**
     * Renders the segnala_discesa_send_note text of ReportingLabels variant 4.
     */
    public static final ComposableLambda buttonLambda =
            ComposableLambdaKt.composableLambdaInstance(389425016, false, ReportingLabels.footerLabel);
}
