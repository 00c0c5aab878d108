/*
 * Builds six shared composable lambdas once at class load: four labels from RowTextContent's
 * companion getters and two texts from RowConfigTextLambda's shared instances. Each is wrapped by
 * ComposableLambdaKt with its own fixed key and tracking off, so callers such as
 * RowConfigButtonLambda can pass them to buttons as content.
 */
package com.xc.air3xctaddon.RowConfig;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class RowConfigComposables {

    public static final ComposableLambda secondLabel = ComposableLambdaKt.composableLambdaInstance(-89340239, false, RowTextContent.Companion.getSecondLabel());
    public static final ComposableLambda thirdLabel = ComposableLambdaKt.composableLambdaInstance(-368209460, false, RowTextContent.Companion.getThirdLabel());
    public static final ComposableLambda okLabel = ComposableLambdaKt.composableLambdaInstance(800741278, false, RowTextContent.Companion.getOkLabel());
    public static final ComposableLambda cancelLabel = ComposableLambdaKt.composableLambdaInstance(1691815900, false, RowTextContent.Companion.getCancelLabel());
    public static final ComposableLambda firstText = ComposableLambdaKt.composableLambdaInstance(-2023523861, false, RowConfigTextLambda.FirstText);
    public static final ComposableLambda secondText = ComposableLambdaKt.composableLambdaInstance(-1577986550, false, RowConfigTextLambda.SecondText);
}
