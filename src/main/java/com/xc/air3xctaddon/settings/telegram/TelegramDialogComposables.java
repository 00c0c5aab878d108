/*
 * Holds four ComposableLambda singletons, built once when the class loads, that wrap content
 * blocks from RowButtonLabel and RangeCheck; each is created with a fixed key and false for
 * tracking.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class TelegramDialogComposables {
    public static final ComposableLambda headerContent = ComposableLambdaKt.composableLambdaInstance(1046075055, false, RowButtonLabel.buttonLabel11);
    public static final ComposableLambda bodyContent = ComposableLambdaKt.composableLambdaInstance(-1362381762, false, RowButtonLabel.textButtonLabel12);
    public static final ComposableLambda textContent = ComposableLambdaKt.composableLambdaInstance(-280868670, false, RangeCheck.textContent);
    public static final ComposableLambda appBarContent = ComposableLambdaKt.composableLambdaInstance(518705859, false, RangeCheck.appBarContent);

}
