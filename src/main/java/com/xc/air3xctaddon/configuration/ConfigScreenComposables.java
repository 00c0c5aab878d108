package com.xc.air3xctaddon.configuration;

import androidx.compose.runtime.internal.ComposableLambda;

/**
 * Shared composable instances for button contents: the Kotlin label lambdas, which the compiler
 * already keeps as composable lambda singletons.
 * configScreenLambda wraps TextButtonContent, and configFooterLambda wraps ButtonContentAlt.
 */
public abstract class ConfigScreenComposables {

    public static final ComposableLambda configScreenLambda;
    public static final ComposableLambda configItemLambda;
    public static final ComposableLambda configDialogLambda;
    public static final ComposableLambda configFooterLambda;

    static {
        configScreenLambda = (ComposableLambda) (Object) TextButtonContentKt.getTextButtonContent();
        configItemLambda = (ComposableLambda) (Object) ButtonContentKt.getButtonContent();
        configDialogLambda = (ComposableLambda) (Object) TextButtonContentAltKt.getTextButtonContentAlt();
        configFooterLambda = (ComposableLambda) (Object) ButtonContentAltKt.getButtonContentAlt();
    }
}
