/*
 * Holds six ComposableLambda singletons for the Telegram list, each built once at class load with
 * a fixed key and false for tracking around a block fetched from RowButtonLabel's companion
 * getters.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class TelegramListComposables {
    /**
     * The getters run during class initialization and their results go to a Kotlin non-null
     * parameter, so each must return content by then.
     */
    public static final ComposableLambda emptyStateContent = ComposableLambdaKt.composableLambdaInstance(-561444543, false, RowButtonLabel.Companion.getButtonLabel5());
    public static final ComposableLambda titleContent = ComposableLambdaKt.composableLambdaInstance(-1256015766, false, RowButtonLabel.Companion.getButtonLabel6());
    public static final ComposableLambda listItemContent = ComposableLambdaKt.composableLambdaInstance(1967312490, false, RowButtonLabel.Companion.getButtonLabel7());
    public static final ComposableLambda deleteIconContent = ComposableLambdaKt.composableLambdaInstance(-775133384, false, RowButtonLabel.Companion.getTextButtonLabel8());
    public static final ComposableLambda errorTextContent = ComposableLambdaKt.composableLambdaInstance(-268944196, false, RowButtonLabel.Companion.getTextButtonLabel9());
    public static final ComposableLambda footerContent = ComposableLambdaKt.composableLambdaInstance(1997263465, false, RowButtonLabel.Companion.getButtonLabel10());

}
