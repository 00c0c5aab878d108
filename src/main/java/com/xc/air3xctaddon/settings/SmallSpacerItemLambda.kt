/*
 * Adds a fixed 4.dp vertical gap as lazy list item content. The LazyItemScope receiver limits
 * calls to lazy list item blocks.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object SmallSpacerItemLambda {
  @Composable
  operator fun LazyItemScope.invoke() {
    return Spacer(
      modifier = Modifier.height(4.dp)
    )
  }
}
