package com.xc.air3xctaddon.Export;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Each label holder is created once when the class loads and then reused. The int key identifies
 * the lambda to the composer.
 */
public abstract class ExportComposables {

    public static final ComposableLambda boldButtonLabel = ComposableLambdaKt.composableLambdaInstance(-473878301, false, BoldButtonLabel.instance);
    public static final ComposableLambda boldButtonLabelSecond = ComposableLambdaKt.composableLambdaInstance(128126938, false, BoldButtonLabelSecond.instance);
    public static final ComposableLambda boldTextButtonLabel = ComposableLambdaKt.composableLambdaInstance(1475120624, false, BoldTextButtonLabel.instance);
}
