/*
 * Builds shared composable lambda singletons once, in a static initializer, each under a fixed
 * key. They cover the title, the app bar and the centered body text from singletons in this
 * package, three row-scoped button labels, and the two StringTextContent texts. TopAppBarContent
 * reads headerText from here as its title.
 */
package com.xc.air3xctaddon.configuration;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class ConfigComposables {

    /**
     * Wraps BoldTitleText; TopAppBarContent passes it to the top app bar as the title.
     */
    public static final ComposableLambda headerText;
    public static final ComposableLambda appBarLambda;
    public static final ComposableLambda centeredTextLambda;
    public static final ComposableLambda emptyLambda;
    public static final ComposableLambda activityDialogLambda;
    public static final ComposableLambda activityTextLambda;
    public static final ComposableLambda firstGroupTextLambda;
    public static final ComposableLambda secondGroupTextLambda;

    static {
        headerText = ComposableLambdaKt.composableLambdaInstance(527198970, false, BoldTitleText.INSTANCE);
        appBarLambda = ComposableLambdaKt.composableLambdaInstance(485785910, false, TopAppBarContent.INSTANCE);
        centeredTextLambda = ComposableLambdaKt.composableLambdaInstance(1257046052, false, CenteredBodyText.INSTANCE);
        // Each of these three lambdas ignores the incoming changed value and calls its label with
        // 0. Despite its name, emptyLambda draws FirstButtonLabel.
        emptyLambda = ComposableLambdaKt.composableLambdaInstance(-1385208877, false, (Function3<RowScope, Composer, Integer, Unit>) (row, composer, changed) -> { FirstButtonLabelKt.FirstButtonLabel(row, composer, 0); return Unit.INSTANCE; });
        // Renders SecondButtonLabel inside the row scope it receives.
        activityDialogLambda = ComposableLambdaKt.composableLambdaInstance(1826660284, false, (Function3<RowScope, Composer, Integer, Unit>) (row, composer, changed) -> { SecondButtonLabelKt.SecondButtonLabel(row, composer, 0); return Unit.INSTANCE; });
        // Renders OkButtonLabel inside the row scope it receives.
        activityTextLambda = ComposableLambdaKt.composableLambdaInstance(1178925067, false, (Function3<RowScope, Composer, Integer, Unit>) (row, composer, changed) -> { OkButtonLabelKt.OkButtonLabel(row, composer, 0); return Unit.INSTANCE; });
        // These wrap StringTextContent with index 0 and index 1, so they show the export-done
        // title and the export-done text.
        firstGroupTextLambda = ComposableLambdaKt.composableLambdaInstance(-653250658, false, StringTextContent.firstText);
        secondGroupTextLambda = ComposableLambdaKt.composableLambdaInstance(898403871, false, StringTextContent.secondText);
    }
}
