/*
 * Holds the ComposableLambda that wraps DeleteIconContent, created once at class initialisation;
 * the int is its key and false is its tracked flag.
 */
package com.xc.air3xctaddon;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class IconComposables {

    public static final ComposableLambda deleteIconComposable = ComposableLambdaKt.composableLambdaInstance(1127394692, false, DeleteIconContent.INSTANCE);

}
