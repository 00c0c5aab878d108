/*
 * Holds two shared composable lambda singletons, each built once when the class loads under its
 * own fixed key. dialogLambda runs SafeLandingContent and textLambda runs SafeLandingBodyText.
 */
package com.xc.air3xctaddon.SafeLandingReporting;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SafeLandingComposables {

    public static final ComposableLambda dialogLambda = ComposableLambdaKt.composableLambdaInstance(-1772635033, false, SafeLandingContent.INSTANCE);
    public static final ComposableLambda textLambda = ComposableLambdaKt.composableLambdaInstance(1292244577, false, SafeLandingBodyText.INSTANCE);

}
