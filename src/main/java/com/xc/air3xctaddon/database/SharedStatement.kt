/*
 * Holds the SQL of the reusable update and delete statements the DAOs share, one statement per
 * kind value.
 */
package com.xc.air3xctaddon.database

import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

/**
 * Reusable parameterised statement chosen by [kind]. The caller binds the arguments in order.
 */
class SharedStatement(database: RoomDatabase, private val kind: Int) : SharedSQLiteStatement(database) {
    override fun createQuery(): String = when (kind) {
        // Placeholders: new position first, then id.
        0 -> "UPDATE event_configs SET position = ? WHERE id = ?"
        1 -> "DELETE FROM event_configs"
        2 -> "DELETE FROM events"
        3 -> "DELETE FROM events WHERE name = ?"
        4 -> "DELETE FROM messages WHERE id = ?"
        5 -> "DELETE FROM messages"
        6 -> "DELETE FROM tasks WHERE id = ?"
        // Matches on chatId, not on the row id.
        7 -> "DELETE FROM telegram_configured_chats WHERE chatId = ?"
        else -> "DELETE FROM telegram_configured_chats"
    }
}
