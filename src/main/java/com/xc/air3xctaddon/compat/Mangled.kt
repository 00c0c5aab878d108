// Getters of library value classes that decompiled Java calls by their JVM names (returning the
// packed long): the call site passes the receiver, e.g. Mangled.getWhite_0d7_KjU(Color.Companion).
@file:JvmName("Mangled")

package com.xc.air3xctaddon.compat

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.IntSize

@JvmName("getWhite_0d7_KjU")
fun white(companion: Color.Companion): Color = Color.White

@JvmName("getGray_0d7_KjU")
fun gray(companion: Color.Companion): Color = Color.Gray

@JvmName("getPrimary_0d7_KjU")
fun primaryOf(colors: Colors): Color = colors.primary

@JvmName("getOnPrimary_0d7_KjU")
fun onPrimaryOf(colors: Colors): Color = colors.onPrimary

@JvmName("getOnSurface_0d7_KjU")
fun onSurfaceOf(colors: Colors): Color = colors.onSurface

@JvmName("getSecondary_0d7_KjU")
fun secondaryOf(colors: Colors): Color = colors.secondary

/** TextAlign.Center boxed, as decompiled Java hands it to Text (TextAlign.box-impl(getCenter-e0LSkKk())). */
fun centerAlign(companion: androidx.compose.ui.text.style.TextAlign.Companion): androidx.compose.ui.text.style.TextAlign? =
    androidx.compose.ui.text.style.TextAlign.Center

@JvmName("getError_0d7_KjU")
fun errorOf(colors: Colors): Color = colors.error

/** IntSize's unbox-impl (the boxed size a Function1 receives, as its packed long) and getWidth-impl of that long. */
@JvmName("unbox_impl")
fun unboxOf(size: IntSize?): IntSize = size!!

@JvmName("getWidth_impl")
fun widthOf(size: IntSize): Int = size.width
