/*
 * Holds twenty composable lambdas, each created once when the class loads by
 * composableLambdaInstance, with its own fixed key and tracking turned off. They wrap content from
 * RowButtonLabel, TelegramRowLambdas and several single-instance label classes. Because they are
 * static, every composition that refers to one gets the same instance, so the wrapped content
 * cannot capture per-call values. Such values must come through the composable's own parameters,
 * or be built with rememberComposableLambda as the dialog classes in this package do.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogComposables {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-1002362705, false, RowButtonLabel.buttonLabel15);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-2136186771, false, RowButtonLabel.buttonLabel16);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(1120339516, false, TelegramRowLambdas.rowContent24);
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(553427483, false, TelegramRowLambdas.rowContent25);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-75607952, false, RowButtonLabel.buttonLabel17);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(2047094269, false, TelegramRowLambdas.rowContent26);
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(1480182236, false, TelegramRowLambdas.rowContent27);
    /**
     * lambda8 is the label passed to the kind 1 Button in TopBarContent.
     */
    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(851146801, false, RowButtonLabel.buttonLabel18);
    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(-282677265, false, RowButtonLabel.buttonLabel19);
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(-1321118274, false, TelegramRowLambdas.rowContent20);
    public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(-1888030307, false, TelegramRowLambdas.rowContent21);
    public static final ComposableLambda lambda12 = ComposableLambdaKt.composableLambdaInstance(453387143, false, TelegramRowLambdas.rowContent22);
    public static final ComposableLambda lambda13 = ComposableLambdaKt.composableLambdaInstance(-1010872885, false, TelegramRowLambdas.rowContent23);
    /**
     * From lambda14 on, the wrapped content is a shared single instance of a dedicated class
     * rather than a field of RowButtonLabel or TelegramRowLambdas.
     */
    public static final ComposableLambda lambda14 = ComposableLambdaKt.composableLambdaInstance(892951736, false, DeleteIconContent.instance);
    public static final ComposableLambda lambda15 = ComposableLambdaKt.composableLambdaInstance(1106582478, false, TelegramButtonContent.Instance);
    public static final ComposableLambda lambda16 = ComposableLambdaKt.composableLambdaInstance(207175054, false, ButtonLabelContent.INSTANCE);
    public static final ComposableLambda lambda17 = ComposableLambdaKt.composableLambdaInstance(1219334789, false, TelegramButtonContent2.instance);
    public static final ComposableLambda lambda18 = ComposableLambdaKt.composableLambdaInstance(514013281, false, RetryButtonText.INSTANCE);
    public static final ComposableLambda lambda19 = ComposableLambdaKt.composableLambdaInstance(564698274, false, CancelButtonText.INSTANCE);
    public static final ComposableLambda lambda20 = ComposableLambdaKt.composableLambdaInstance(615383267, false, ConfirmButtonText.INSTANCE);
}
