/*
 * Holds three shared composable lambdas for bold button labels. Each is built once when the class
 * loads and wrapped by ComposableLambdaKt with its own fixed key and tracking turned off.
 */
package com.xc.air3xctaddon.Export;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class ExportComposables {

    /**
     * Each lambda takes a RowScope, the Composer and the changed flags and passes all three
     * straight to its label function, so any skipping is decided inside that function and not
     * here.
     */
    public static final ComposableLambda boldButtonLabel = ComposableLambdaKt.composableLambdaInstance(-473878301, false, (Function3<RowScope, Composer, Integer, Unit>) (scope, composer, changed) -> {
        BoldButtonLabelKt.BoldButtonLabel(scope, composer, changed);
        return Unit.INSTANCE;
    });
    public static final ComposableLambda boldButtonLabelSecond = ComposableLambdaKt.composableLambdaInstance(128126938, false, (Function3<RowScope, Composer, Integer, Unit>) (scope, composer, changed) -> {
        BoldButtonLabelSecondKt.BoldButtonLabelSecond(scope, composer, changed);
        return Unit.INSTANCE;
    });
    public static final ComposableLambda boldTextButtonLabel = ComposableLambdaKt.composableLambdaInstance(1475120624, false, (Function3<RowScope, Composer, Integer, Unit>) (scope, composer, changed) -> {
        BoldTextButtonLabelKt.BoldTextButtonLabel(scope, composer, changed);
        return Unit.INSTANCE;
    });
}
