/*
 * Holds four ComposableLambda singletons built once at class initialization: the small delete
 * icon, two RowButtonLabel labels and a TelegramRowLambdas row body. TextButtonsComposable uses
 * thirdLambda as the label of its second text button.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SettingsComposables {
    public static final ComposableLambda firstLambda;
    public static final ComposableLambda secondLambda;
    public static final ComposableLambda thirdLambda;
    public static final ComposableLambda fourthLambda;

    static {
        SmallDeleteIconComposable smallDeleteIconComposable = SmallDeleteIconComposable.INSTANCE;
        // Each integer is a fixed key for its lambda, and the false flag creates it untracked.
        firstLambda = ComposableLambdaKt.composableLambdaInstance(1862853956, false, smallDeleteIconComposable);
        secondLambda = ComposableLambdaKt.composableLambdaInstance(504299426, false, RowButtonLabel.fourthLabel);
        thirdLambda = ComposableLambdaKt.composableLambdaInstance(2123939699, false, RowButtonLabel.fifthLabel);
        fourthLambda = ComposableLambdaKt.composableLambdaInstance(1627876719, false, TelegramRowLambdas.fourthRowContent);
    }
}
