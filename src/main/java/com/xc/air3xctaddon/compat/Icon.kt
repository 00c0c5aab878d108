// Bridge for decompiled Java that calls material's Icon by its JVM name (Icon-ww6aTOc).
package com.xc.air3xctaddon.compat

import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Both overloads carry the same JVM name; the JVM tells them apart by the first parameter's type,
 * ImageVector here.
 */
@Composable
@JvmName("Icon_ww6aTOc")
fun Icon(
    imageVector: ImageVector, contentDescription: String?, modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) = androidx.compose.material.Icon(imageVector, contentDescription, modifier, tint)

/**
 * The Painter overload. Its default tint, like the other one's, is the current content color with
 * the current content alpha applied, both read at composition.
 */
@Composable
@JvmName("Icon_ww6aTOc")
fun Icon(
    painter: Painter, contentDescription: String?, modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) = androidx.compose.material.Icon(painter, contentDescription, modifier, tint)
