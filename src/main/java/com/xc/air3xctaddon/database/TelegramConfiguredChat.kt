package com.xc.air3xctaddon.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entity storing Telegram chats (including groups) that are configured in the app.
 */
@Entity(tableName = "telegram_configured_chats")
data class TelegramConfiguredChat(
    @PrimaryKey(autoGenerate = true) val id: Int,

    /**
     * The unique ID of the chat (e.g., "-100123456789" for supergroups, or user's ID for private chats).
     */
    val chatId: String,

    /**
     * The display title of the chat.
     */
    val chatTitle: String,

    /**
     * Indicates whether this chat is a group.
     */
    val isGroup: Boolean,

    /**
     * Timestamp of when this chat was marked as a configured chat.
     */
    val dateConfigured: Long
)
