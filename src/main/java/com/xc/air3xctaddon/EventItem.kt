package com.xc.air3xctaddon

/** An event that a config can be linked to, shown in the event lists at indent [level]. */
data class EventItem(
    val name: String,
    val displayName: String = name,
    val level: Int = 2,
) : AppBase()

/** A heading of the event lists; level-1 headings name a [category] of events. */
data class HeaderItem(
    val title: String,
    val level: Int = 1,
    val category: String = title,
) : AppBase()
