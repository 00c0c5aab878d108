/*
 * Holds four StringLabelContent constants, each wrapped once at class load as an untracked
 * ComposableLambda under its own fixed integer key, so callers share a single instance per label.
 */
package com.xc.air3xctaddon.sound;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SoundComposables {
    /**
     * The key identifies the lambda to the composer, so each one must stay distinct.
     */
    public static final ComposableLambda dropdownItemFirst = ComposableLambdaKt.composableLambdaInstance(-1066404539, false, StringLabelContent.DROPDOWN_ITEM_FIRST);
    public static final ComposableLambda dropdownItemSecond = ComposableLambdaKt.composableLambdaInstance(-2143486147, false, StringLabelContent.DROPDOWN_ITEM_SECOND);
    public static final ComposableLambda buttonFirst = ComposableLambdaKt.composableLambdaInstance(517707718, false, StringLabelContent.BUTTON_FIRST);
    public static final ComposableLambda buttonSecond = ComposableLambdaKt.composableLambdaInstance(-328622865, false, StringLabelContent.BUTTON_SECOND);
}
