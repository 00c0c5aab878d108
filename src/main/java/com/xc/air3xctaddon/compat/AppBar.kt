// Bridge for decompiled Java that calls material's TopAppBar by its JVM name (TopAppBar-xWeB9-s).
package com.xc.air3xctaddon.compat

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp

/**
 * Arguments go to the library positionally, so this parameter list must keep the library's order.
 * The defaults are the library's own: without a contentColor, the color is derived from whatever
 * backgroundColor is passed, and it falls back to primarySurface when no background is given.
 */
@Composable
@JvmName("TopAppBar_xWeB9_s")
fun TopAppBar(
    title: @Composable () -> Unit, modifier: Modifier = Modifier, navigationIcon: @Composable (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {}, backgroundColor: Color = MaterialTheme.colors.primarySurface,
    contentColor: Color = contentColorFor(backgroundColor), elevation: Dp = AppBarDefaults.TopAppBarElevation,
) = androidx.compose.material.TopAppBar(title, modifier, navigationIcon, actions, backgroundColor, contentColor, elevation)
