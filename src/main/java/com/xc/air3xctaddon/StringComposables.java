/*
 * Wraps ComposableTextLambda indexes 0 and 1: firstComposable draws AboutScreen, and
 * secondComposable draws firstComposable inside AppTheme.ThemedContent.
 */
package com.xc.air3xctaddon;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class StringComposables {

    public static final ComposableLambda firstComposable = ComposableLambdaKt.composableLambdaInstance(-494369596, false, ComposableTextLambda.INSTANCE_0);

    /**
     * secondComposable reaches firstComposable only when it is invoked, not during initialisation.
     */
    public static final androidx.compose.runtime.internal.ComposableLambda secondComposable = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(-1150352414, false, ComposableTextLambda.INSTANCE_1);

}
