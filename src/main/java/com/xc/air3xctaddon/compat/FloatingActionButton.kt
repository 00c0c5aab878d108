// Bridge for decompiled Java that calls material's FloatingActionButton by its JVM name
// (FloatingActionButton-bogVsAg): same parameters and defaults, forwarded to the library.
package com.xc.air3xctaddon.compat

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.FloatingActionButtonDefaults
import androidx.compose.material.FloatingActionButtonElevation
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/**
 * The default shape is the small shape with every corner at 50 percent, which gives a round
 * button. The default elevation is read from FloatingActionButtonDefaults during composition. A
 * null interactionSource is passed through unchanged. Because every argument is forwarded
 * positionally, the parameters must stay in the library's order.
 */
@Composable
@JvmName("FloatingActionButton_bogVsAg")
fun FloatingActionButton(
    onClick: () -> Unit, modifier: Modifier = Modifier, interactionSource: MutableInteractionSource? = null,
    shape: Shape = MaterialTheme.shapes.small.copy(CornerSize(percent = 50)),
    backgroundColor: Color = MaterialTheme.colors.secondary, contentColor: Color = contentColorFor(backgroundColor),
    elevation: FloatingActionButtonElevation = FloatingActionButtonDefaults.elevation(), content: @Composable () -> Unit,
) = androidx.compose.material.FloatingActionButton(onClick, modifier, interactionSource, shape, backgroundColor,
    contentColor, elevation, content)
