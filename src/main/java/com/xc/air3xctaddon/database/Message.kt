package com.xc.air3xctaddon.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A predefined Telegram message: a title to pick it by and the text that is sent. */
@Entity(tableName = "messages")
data class Message(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L,
    val title: String,
    val content: String
)
