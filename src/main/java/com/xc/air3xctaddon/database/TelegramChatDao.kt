/*
 * Lists, inserts and deletes configured Telegram chats; both reads return rows sorted by
 * chatTitle.
 */
package com.xc.air3xctaddon.database

import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.createCancellationSignal

import kotlinx.coroutines.flow.Flow

/**
 * Room access for telegram_configured_chats.
 */
@Suppress("UNCHECKED_CAST")
class TelegramChatDao(@JvmField val database: RoomDatabase) {
    /**
     * Kind 3 inserts with OR REPLACE, so a chat whose id already exists overwrites that row.
     */
    @JvmField val insertAdapter = InsertAdapter(database, 3)
    /**
     * Kind 5 deletes by the row id, not by chatId.
     */
    @JvmField val deleteAdapter = DeleteUpdateAdapter(database, 5)

    fun observeChats(): Flow<List<TelegramConfiguredChat>> {
        // Sorted by chatTitle so observers get the list in title order.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM telegram_configured_chats ORDER BY chatTitle ASC", 0)
        // Variant 0 keeps the query alive so it can be re-run each time the table changes.
        return CoroutinesRoom.createFlow(database, false, arrayOf("telegram_configured_chats"), TelegramChatListQuery(this, query, 0)) as Flow<List<TelegramConfiguredChat>>
    }

    /**
     * A one-shot read with the same ordering as observeChats; the cancellation signal lets a
     * cancelled coroutine abort the running query.
     */
    suspend fun getAllChats(): List<TelegramConfiguredChat> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM telegram_configured_chats ORDER BY chatTitle ASC", 0)
        return CoroutinesRoom.execute(database, false, createCancellationSignal(), TelegramChatListQuery(this, query, 1)) as List<TelegramConfiguredChat>
    }

    /**
     * Runs in a transaction; the result is cast to Long, so the write task must return a Long for
     * kind 0.
     */
    suspend fun insertChat(chat: TelegramConfiguredChat): Long =
        CoroutinesRoom.execute(database, true, TelegramChatWriteTask(this, chat, 0)) as Long

    suspend fun deleteChat(chat: TelegramConfiguredChat) {
        CoroutinesRoom.execute(database, true, TelegramChatWriteTask(this, chat, 1))
    }
}
