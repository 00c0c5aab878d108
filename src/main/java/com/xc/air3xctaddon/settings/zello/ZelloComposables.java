/*
 * Holds the Zello screen's ComposableLambda singletons, built once at class load around
 * ZelloScreenContent constants and ButtonLabel blocks. The main chain runs from zelloMainContent
 * (topBarScreen) through AppTheme to zelloConfigContent (titleScreen), which shows
 * ZelloConfigurationScreen, while zelloSnackbarContent (labelScreen) builds a TopAppBar whose
 * title is zelloTopBarContent (hintScreen).
 */
package com.xc.air3xctaddon.settings.zello;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ZelloComposables {
    /**
     * This field holds the form itself, which ZelloScreenContent draws only inside the themed
     * wrapper.
     */
    public static final ComposableLambda zelloConfigContent = ComposableLambdaKt.composableLambdaInstance(1693021711, false, ZelloScreenContent.titleScreen);
    public static final ComposableLambda zelloMainContent = ComposableLambdaKt.composableLambdaInstance(1509560497, false, ZelloScreenContent.topBarScreen);
    public static final ComposableLambda zelloIconContent = ComposableLambdaKt.composableLambdaInstance(-807914468, false, ButtonLabel.okText);
    public static final ComposableLambda zelloDialogContent = ComposableLambdaKt.composableLambdaInstance(1879511766, false, ButtonLabel.actionText);
    public static final ComposableLambda zelloFieldContent = ComposableLambdaKt.composableLambdaInstance(-356786035, false, ButtonLabel.cancelText);
    public static final ComposableLambda zelloButtonContent = ComposableLambdaKt.composableLambdaInstance(1115866997, false, ButtonLabel.dismissText);
    public static final ComposableLambda zelloRowContent = ComposableLambdaKt.composableLambdaInstance(-1828327892, false, ButtonLabel.defaultText);
    /**
     * Serves as the title slot of the bar that zelloSnackbarContent builds.
     */
    public static final ComposableLambda zelloTopBarContent = ComposableLambdaKt.composableLambdaInstance(-225932829, false, ZelloScreenContent.hintScreen);
    public static final ComposableLambda zelloSnackbarContent = ComposableLambdaKt.composableLambdaInstance(-1344613089, false, ZelloScreenContent.labelScreen);
    /**
     * zelloTextContent and zelloLabelContent draw the texts for ZelloScreenContent indexes 1 and
     * 2.
     */
    public static final ComposableLambda zelloTextContent = ComposableLambdaKt.composableLambdaInstance(1780032482, false, ZelloScreenContent.subtitleScreen);
    public static final ComposableLambda zelloLabelContent = ComposableLambdaKt.composableLambdaInstance(1381319715, false, ZelloScreenContent.bodyScreen);
}
