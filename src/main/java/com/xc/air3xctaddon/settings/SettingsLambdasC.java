/*
 * Collects shared composable lambdas, each built once at class load around a StringResLambda,
 * ButtonLabelLambda or singleton content instance, and handed out as ready-made content slots.
 * Some of them depend on each other. StringResLambda's top bar renderer reads titleText from this
 * class for its title, and TextFieldLambda's confirm button takes okConfirmLabel as its label.
 */
package com.xc.air3xctaddon.settings;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SettingsLambdasC {
    /**
     * StringResLambda kind 5 reads this field at draw time to fill the top app bar's title, so
     * changing or removing it changes that bar.
     */
    public static final ComposableLambda titleText = ComposableLambdaKt.composableLambdaInstance(1887817406, false,
            StringResLambda.titleText);
    /**
     * Draws a TopAppBar whose title is the titleText field above.
     */
    public static final ComposableLambda topAppBar = ComposableLambdaKt.composableLambdaInstance(-1008752638, false,
            StringResLambda.topAppBar);
    public static final ComposableLambda smallSpacer = ComposableLambdaKt.composableLambdaInstance(809598287, false,
            SmallSpacerItemLambda.INSTANCE);
    /**
     * Field names here need not match the wrapped lambda. extraLabel wraps headerItem, otherLabel
     * wraps saveLabel, alternateLabel wraps deleteLabel and auxiliaryLabel wraps confirmAction, so
     * check the wrapped value before reusing a field.
     */
    public static final ComposableLambda extraLabel = ComposableLambdaKt.composableLambdaInstance(741856922, false,
            ButtonLabelLambda.headerItem);
    public static final ComposableLambda otherLabel = ComposableLambdaKt.composableLambdaInstance(386636113, false,
            ButtonLabelLambda.saveLabel);
    public static final ComposableLambda cancelAction = ComposableLambdaKt.composableLambdaInstance(-1389808165, false,
            ButtonLabelLambda.cancelAction);
    public static final ComposableLambda alternateLabel = ComposableLambdaKt.composableLambdaInstance(-1745028974,
            false, ButtonLabelLambda.deleteLabel);
    public static final ComposableLambda cancelLabel = ComposableLambdaKt.composableLambdaInstance(773494044, false,
            ButtonLabelLambda.cancelLabel);
    public static final ComposableLambda auxiliaryLabel = ComposableLambdaKt.composableLambdaInstance(418273235, false,
            ButtonLabelLambda.confirmAction);
    public static final ComposableLambda confirmLabel = ComposableLambdaKt.composableLambdaInstance(-1216268039, false,
            ButtonLabelLambda.confirmLabel);
    public static final ComposableLambda spacer = ComposableLambdaKt.composableLambdaInstance(1377840011, false,
            SpacerItemLambda.INSTANCE);
    public static final ComposableLambda fallbackLabel = ComposableLambdaKt.composableLambdaInstance(1567907434, false,
            ButtonLabelLambda.fallbackLabel);
    /**
     * StringResLambda kind 2 draws nothing, so this slot renders as empty content.
     */
    public static final ComposableLambda emptyContent = ComposableLambdaKt.composableLambdaInstance(81150149, false,
            StringResLambda.emptyContent);
    public static final ComposableLambda removeLabel = ComposableLambdaKt.composableLambdaInstance(-1905290202, false,
            ButtonLabelLambda.removeLabel);
    public static final ComposableLambda captionText = ComposableLambdaKt.composableLambdaInstance(920017954, false,
            StringResLambda.captionText);
    public static final ComposableLambda defaultLabel = ComposableLambdaKt.composableLambdaInstance(-1739190245, false,
            ButtonLabelLambda.defaultLabel);
    public static final ComposableLambda editLabel = ComposableLambdaKt.composableLambdaInstance(1308848260, false,
            ButtonLabelLambda.editLabel);
    public static final ComposableLambda secondaryLabel = ComposableLambdaKt.composableLambdaInstance(-1202645674,
            false, ButtonLabelLambda.secondaryLabel);
    public static final ComposableLambda detailText = ComposableLambdaKt.composableLambdaInstance(1183714979, false,
            StringResLambda.detailText);
    public static final ComposableLambda footerText = ComposableLambdaKt.composableLambdaInstance(-1399973950, false,
            StringResLambda.footerText);
    /**
     * Wraps DeleteIconContent, the Delete icon tinted from the theme's colors.
     */
    public static final ComposableLambda deleteIcon = ComposableLambdaKt.composableLambdaInstance(-2028302329, false,
            DeleteIconContent.INSTANCE);
    /**
     * Serves as the label of the confirm button drawn by TextFieldLambda kind 0.
     */
    public static final ComposableLambda okConfirmLabel = ComposableLambdaKt.composableLambdaInstance(2104325746, false,
            ButtonLabelLambda.okConfirmLabel);
    public static final ComposableLambda primaryLabel = ComposableLambdaKt.composableLambdaInstance(1563896240, false,
            ButtonLabelLambda.primaryLabel);
}
