package com.xc.air3xctaddon.configuration;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Shared composable instances for button contents, created once at class load under distinct keys.
 * configScreenLambda wraps TextButtonContent, and configFooterLambda wraps ButtonContentAlt.
 */
public abstract class ConfigScreenComposables {

    public static final ComposableLambda configScreenLambda;
    public static final ComposableLambda configItemLambda;
    public static final ComposableLambda configDialogLambda;
    public static final ComposableLambda configFooterLambda;

    static {
        configScreenLambda = ComposableLambdaKt.composableLambdaInstance(1075278982, false, TextButtonContentKt.getTextButtonContent());
        configItemLambda = ComposableLambdaKt.composableLambdaInstance(469903865, false, ButtonContentKt.getButtonContent());
        configDialogLambda = ComposableLambdaKt.composableLambdaInstance(-1911306121, false, TextButtonContentAltKt.getTextButtonContentAlt());
        configFooterLambda = ComposableLambdaKt.composableLambdaInstance(1778286058, false, ButtonContentAltKt.getButtonContentAlt());
    }
}
