/*
 * Wraps six singleton content renderers from this package as composable lambdas. Each is created
 * once at class load and reused wherever it is drawn.
 */
package com.xc.air3xctaddon.settings;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SettingsLambdasB {
    /**
     * errorText and helperText are drawn with identical padding, color and body2 style, and differ
     * only in the string resource they show.
     */
    public static final ComposableLambda errorText = ComposableLambdaKt.composableLambdaInstance(1191127805, false,
            ErrorTextContent.INSTANCE);
    public static final ComposableLambda helperText = ComposableLambdaKt.composableLambdaInstance(-169948300, false,
            HelperTextContent.INSTANCE);
    public static final ComposableLambda infoText = ComposableLambdaKt.composableLambdaInstance(540351983, false,
            InfoTextContent.INSTANCE);
    public static final ComposableLambda hintText = ComposableLambdaKt.composableLambdaInstance(1499711974, false,
            HintTextContent.INSTANCE);
    public static final ComposableLambda noteText = ComposableLambdaKt.composableLambdaInstance(1338840705, false,
            NoteTextContent.INSTANCE);
    /**
     * This titleText shows the bold h6 heading from TitleTextContent. It is not the same as
     * SettingsLambdasC.titleText, which wraps StringResLambda.titleText.
     */
    public static final ComposableLambda titleText = ComposableLambdaKt.composableLambdaInstance(-580468677, false,
            TitleTextContent.INSTANCE);
}
