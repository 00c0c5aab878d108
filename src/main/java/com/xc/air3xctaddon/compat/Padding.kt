// Bridge for decompiled Java that calls foundation's padding(all) by its JVM name; Dp is a float.
package com.xc.air3xctaddon.compat

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@JvmName("padding_3ABfNKs")
fun Modifier.paddingAll(all: Dp): Modifier = padding(all)
