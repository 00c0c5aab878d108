/*
 * Keeps two composable lambdas, each created once when the class loads and shared by every caller.
 * One is an OK button label, and the other is label text drawn by StringResLambda kind 0.
 */
package com.xc.air3xctaddon.settings;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SettingsLambdasA {
    public static final ComposableLambda okLabel = ComposableLambdaKt.composableLambdaInstance(216905911, false,
            ButtonLabelLambda.okLabel);
    public static final ComposableLambda labelText = ComposableLambdaKt.composableLambdaInstance(1024145482, false,
            StringResLambda.labelText);
}
