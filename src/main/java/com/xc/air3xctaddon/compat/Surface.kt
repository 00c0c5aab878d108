// Bridge for decompiled Java that calls material's Surface by its JVM name (Surface-F-jzlyU).
package com.xc.air3xctaddon.compat

import androidx.compose.foundation.BorderStroke
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The defaults are a rectangle shape, the theme's surface color and zero elevation, so the surface
 * casts no shadow unless a caller asks for one. When contentColor is left out, it follows the
 * chosen color through contentColorFor. Arguments are forwarded positionally in the library's
 * order.
 */
@Composable
@JvmName("Surface_F_jzlyU")
fun Surface(
    modifier: Modifier = Modifier, shape: Shape = RectangleShape, color: Color = MaterialTheme.colors.surface,
    contentColor: Color = contentColorFor(color), border: BorderStroke? = null, elevation: Dp = 0.dp,
    content: @Composable () -> Unit,
) = androidx.compose.material.Surface(modifier, shape, color, contentColor, border, elevation, content)
