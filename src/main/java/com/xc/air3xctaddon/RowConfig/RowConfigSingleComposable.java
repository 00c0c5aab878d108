/*
 * Holds one shared composable lambda, built at class load from RowTextContent's first label with a
 * fixed key and tracking off.
 */
package com.xc.air3xctaddon.RowConfig;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class RowConfigSingleComposable {
    public final static ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(-1392127682, false, RowTextContent.Companion.getFirstLabel());
}
