// Bridge for decompiled Java that builds a Dp by its JVM name (Dp.constructor-impl): a Dp is its
// float value on the JVM.
package com.xc.air3xctaddon.compat

object Dp {
    @JvmStatic
    fun constructor_impl(value: Float): Float = value
}
