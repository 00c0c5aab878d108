/*
 * Data class marking an item row; equality compares its name alone.
 */
package com.xc.air3xctaddon.RowConfig

data class Item(
    val name: String,
) : RowConfigMarker()
