/*
 * Holds three composable lambdas, created once when the class loads, that wrap
 * RowButtonLabel.buttonLabel20, buttonLabel21 and TelegramRowLambdas.rowContent28 under fixed keys
 * with tracking off, so every caller shares one instance of each.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ButtonComposables {
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(233193840, false, RowButtonLabel.buttonLabel20);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(1032828498, false, RowButtonLabel.buttonLabel21);
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(-1928407903, false, TelegramRowLambdas.rowContent28);
}
