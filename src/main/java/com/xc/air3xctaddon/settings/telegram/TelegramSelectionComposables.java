/*
 * Holds three ComposableLambda singletons wrapping blocks from RowButtonLabel and RangeCheck,
 * built once at class load with fixed keys.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class TelegramSelectionComposables {
    public static final ComposableLambda rowContent = ComposableLambdaKt.composableLambdaInstance(275385838, false, RowButtonLabel.buttonLabel13);
    public static final ComposableLambda buttonContent = ComposableLambdaKt.composableLambdaInstance(-1196388355, false, RowButtonLabel.textButtonLabel14);
    public static final ComposableLambda textFieldContent = ComposableLambdaKt.composableLambdaInstance(-1628032383, false, RangeCheck.textFieldContent);

}
