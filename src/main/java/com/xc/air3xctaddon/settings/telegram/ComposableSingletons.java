/*
 * Holds seven ComposableLambda singletons, each built once in the static initializer around a
 * shared Function2 body. Callers pass these same instances as button or row content:
 * ErrorButtonComposable uses fifthLambda and TextButtonsComposable uses sixthLambda. Each is
 * created with the tracked flag false and a fixed integer key.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    public static final ComposableLambda firstLambda;
    public static final ComposableLambda secondLambda;
    public static final ComposableLambda thirdLambda;
    public static final ComposableLambda fourthLambda;
    public static final ComposableLambda fifthLambda;
    public static final ComposableLambda sixthLambda;
    public static final ComposableLambda seventhLambda;

    static {
        // Initializing this class reads static fields of TelegramRowLambdas, RowButtonLabel and
        // DeleteIconComposable, so those classes are initialized first.
        firstLambda = ComposableLambdaKt.composableLambdaInstance(1207723852, false, TelegramRowLambdas.firstRowContent);
        secondLambda = ComposableLambdaKt.composableLambdaInstance(2021099573, false, TelegramRowLambdas.secondRowContent);
        DeleteIconComposable deleteIconComposable = DeleteIconComposable.INSTANCE;
        thirdLambda = ComposableLambdaKt.composableLambdaInstance(1138535439, false, deleteIconComposable);
        fourthLambda = ComposableLambdaKt.composableLambdaInstance(1075989159, false, RowButtonLabel.firstLabel);
        fifthLambda = ComposableLambdaKt.composableLambdaInstance(1638539381, false, RowButtonLabel.secondLabel);
        sixthLambda = ComposableLambdaKt.composableLambdaInstance(-584036090, false, RowButtonLabel.thirdLabel);
        seventhLambda = ComposableLambdaKt.composableLambdaInstance(734538754, false, TelegramRowLambdas.thirdRowContent);
    }
}
