/*
 * Data class marking a header row, holding only its name.
 */
package com.xc.air3xctaddon.RowConfig

data class Header(
    val name: String
) : RowConfigMarker()
