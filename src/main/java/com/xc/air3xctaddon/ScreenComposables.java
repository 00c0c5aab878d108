/*
 * Creates the ComposableLambda wrappers that screens use as fixed content, once at class
 * initialisation. Each wrapper pairs its own int key with a shared content object from
 * ButtonLabelContent or ComposableTextLambda. Because the fields are static, every use of the same
 * field gets the same instance.
 */
package com.xc.air3xctaddon;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ScreenComposables {

    public static final ComposableLambda composable0 = ComposableLambdaKt.composableLambdaInstance(1892058967, false, ButtonLabelContent.firstButtonText);
    public static final ComposableLambda composable1 = ComposableLambdaKt.composableLambdaInstance(-1743416472, false, ButtonLabelContent.secondTextButtonText);
    /**
     * composable2 and composable3 wrap the help heading and the help_version text, indexes 4 and
     * 5.
     */
    public static final ComposableLambda composable2 = ComposableLambdaKt.composableLambdaInstance(-1287102364, false, ComposableTextLambda.INSTANCE_4);
    public static final ComposableLambda composable3 = ComposableLambdaKt.composableLambdaInstance(694059715, false, ComposableTextLambda.INSTANCE_5);
    public static final ComposableLambda composable4 = ComposableLambdaKt.composableLambdaInstance(-448773744, false, ButtonLabelContent.thirdButtonText);
    /**
     * composable5 and composable6 wrap the privacy heading and the privacy_version text, indexes 6
     * and 7.
     */
    public static final ComposableLambda composable5 = ComposableLambdaKt.composableLambdaInstance(-1924024477, false, ComposableTextLambda.INSTANCE_6);
    public static final ComposableLambda composable6 = ComposableLambdaKt.composableLambdaInstance(-793237852, false, ComposableTextLambda.INSTANCE_7);
    /**
     * Wraps INSTANCE_8, which reaches the default case and draws nothing.
     */
    public static final ComposableLambda composable7 = ComposableLambdaKt.composableLambdaInstance(963109431, false, ComposableTextLambda.INSTANCE_8);
    public static final ComposableLambda composable8 = ComposableLambdaKt.composableLambdaInstance(365940001, false, ButtonLabelContent.okButtonText);
    public static final ComposableLambda composable9 = ComposableLambdaKt.composableLambdaInstance(693472805, false, ButtonLabelContent.secondButtonText);
    public static final ComposableLambda composable10 = ComposableLambdaKt.composableLambdaInstance(194984694, false, ButtonLabelContent.firstTextButtonText);
    /**
     * composable11 and composable12 wrap the about heading and the about_version text, indexes 2
     * and 3.
     */
    public static final ComposableLambda composable11 = ComposableLambdaKt.composableLambdaInstance(71202034, false, ComposableTextLambda.INSTANCE_2);
    public static final ComposableLambda composable12 = ComposableLambdaKt.composableLambdaInstance(1153010321, false, ComposableTextLambda.INSTANCE_3);

}
