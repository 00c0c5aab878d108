package com.xc.air3xctaddon.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** An event that configs can be linked to (built-in XCTrack events are not stored). */
@Entity(tableName = "events")
data class EventEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val type: String = "event",
    val name: String,
    val displayName: String,
    val category: String? = null
)
