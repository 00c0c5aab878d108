// Bridge for decompiled Java that calls foundation's size(all) and height by their JVM names.
package com.xc.air3xctaddon.compat

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@JvmName("size_3ABfNKs")
fun Modifier.sizeAll(size: Dp): Modifier = size(size)

@JvmName("height_3ABfNKs")
fun Modifier.heightOf(height: Dp): Modifier = height(height)

@JvmName("size_VpY3zN4")
fun Modifier.sizeWidthHeight(width: Dp, height: Dp): Modifier = size(width, height)
