/*
 * Holds thirteen composable content objects, each wrapped once at class load as an untracked
 * ComposableLambda. Every screen part gets a single shared lambda identified by a fixed integer
 * key.
 */
package com.xc.air3xctaddon.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class UiComposables {
    /**
     * BackIconLambda and MoreIconLambda are stateless singletons, so wrapping each of them once
     * here loses nothing.
     */
    public static final ComposableLambda backIcon = ComposableLambdaKt.composableLambdaInstance(409115831, false, BackIconLambda.INSTANCE);
    public static final ComposableLambda moreIcon = ComposableLambdaKt.composableLambdaInstance(-422778611, false, MoreIconLambda.INSTANCE);
    /**
     * The field order differs from the numbering in the names, so match fields by name rather than
     * by position; each key must stay unique among these lambdas.
     */
    public static final ComposableLambda analysisDetailsSecond = ComposableLambdaKt.composableLambdaInstance(-1991743239, false, AnalysisDetails.SECOND_CONTENT);
    public static final ComposableLambda analysisDetailsThird = ComposableLambdaKt.composableLambdaInstance(231317986, false, AnalysisDetails.THIRD_CONTENT);
    public static final ComposableLambda analysisDetailsFourth = ComposableLambdaKt.composableLambdaInstance(-335594047, false, AnalysisDetails.FOURTH_CONTENT);
    /**
     * DropAnalysis, LiftAnalysis and LiftEvent each supply a single INSTANCE rather than numbered
     * content constants.
     */
    public static final ComposableLambda dropAnalysis = ComposableLambdaKt.composableLambdaInstance(-2074924388, false, DropAnalysis.INSTANCE);
    public static final ComposableLambda liftAnalysis = ComposableLambdaKt.composableLambdaInstance(1708479155, false, LiftAnalysis.INSTANCE);
    public static final ComposableLambda liftEvent = ComposableLambdaKt.composableLambdaInstance(-402832776, false, LiftEvent.INSTANCE);
    public static final ComposableLambda analysisDetailsFifth = ComposableLambdaKt.composableLambdaInstance(1604592284, false, AnalysisDetails.FIFTH_CONTENT);
    public static final ComposableLambda accReadingFirst = ComposableLambdaKt.composableLambdaInstance(-998412817, false, AccReading.FIRST_CONTENT);
    public static final ComposableLambda analysisDetailsFirst = ComposableLambdaKt.composableLambdaInstance(253843461, false, AnalysisDetails.FIRST_CONTENT);
    public static final ComposableLambda accReadingSecond = ComposableLambdaKt.composableLambdaInstance(-1563092328, false, AccReading.SECOND_CONTENT);
    public static final ComposableLambda accReadingThird = ComposableLambdaKt.composableLambdaInstance(-1381359079, false, AccReading.THIRD_CONTENT);

}
