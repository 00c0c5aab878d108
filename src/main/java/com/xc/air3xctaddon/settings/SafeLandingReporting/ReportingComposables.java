/*
 * Holds prebuilt composable lambdas for the reporting card, each created once when the class loads
 * and then shared by every caller. Each lambda wraps a content object defined elsewhere, such as a
 * ReportingLabels variant, an icon instance or a ButterworthFilter content, under its own fixed
 * key. All of them are created with the tracked flag set to false, which suits lambdas built
 * outside any composition.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Lambda Compose precostruite per la scheda di segnalazione.
 */
public abstract class ReportingComposables {

    /**
     * Wraps ButterworthFilter.primaryContent; the same object is reused by every composition that
     * takes this lambda.
     */
    public static final ComposableLambda primaryLambda =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                    -1987485238, false, ButterworthFilter.primaryContent);

    /**
     * Wraps ReportingLabels variant 0, which shows the distanza_da_discesa string resource.
     */
    public static final ComposableLambda labelLambda =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                    -1760667607, false, ReportingLabels.titleLabel);

    /** Testo segnaposto “+1234567890”. */
    public static final ComposableLambda secondLabelLambda =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                    1829439368, false, ReportingLabels.phoneLabel);

    /** Icona di aggiunta. */
    public static final ComposableLambda addIconLambda =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                    1027739179, false, AddIcon.instance);

    /**
     * Wraps the shared DecReading instance.
     */
    public static final ComposableLambda thirdLambda =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                    -1550592997, false, DecReading.instance);

    /**
     * Wraps the shared DropAnalysis instance.
     */
    public static final ComposableLambda fourthLambda =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                    1684418465, false, DropAnalysis.instance);

    /** Icona di eliminazione. */
    public static final ComposableLambda deleteIconLambda =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                    549691404, false, DeleteIcon.instance);

    /**
     * Wraps the shared ErrorCaptionContent instance.
     */
    public static final ComposableLambda eighthLambda =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                    2084611526, false, ErrorCaptionContent.instance);

    /**
     * The last two lambdas both draw on ButterworthFilter, like primaryLambda, each under its own
     * key.
     */
    public static final ComposableLambda ninthLambda =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                    215966276, false, ButterworthFilter.ninthContent);

    public static final ComposableLambda tenthLambda =
            androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(
                    -516228361, false, ButterworthFilter.tenthContent);
}
