package com.xc.air3xctaddon.database

import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Delete or update adapter chosen by [kind]: 0 event_configs delete, 1 events update,
 * 2 messages update, 3 tasks delete, 4 tasks update, 5 telegram_configured_chats delete,
 * 6 telegram_configured_chats update, 7 event_configs update. Rows are matched by id.
 */
class DeleteUpdateAdapter(database: RoomDatabase, private val kind: Int) : EntityDeletionOrUpdateAdapter<Any>(database) {
    override fun createQuery(): String = when (kind) {
        0 -> "DELETE FROM `event_configs` WHERE `id` = ?"
        1 -> "UPDATE OR ABORT `events` SET `id` = ?,`type` = ?,`name` = ?,`displayName` = ?,`category` = ? WHERE `id` = ?"
        2 -> "UPDATE OR ABORT `messages` SET `id` = ?,`title` = ?,`content` = ? WHERE `id` = ?"
        3 -> "DELETE FROM `tasks` WHERE `id` = ?"
        4 -> "UPDATE OR ABORT `tasks` SET `id` = ?,`taskType` = ?,`taskData` = ?,`taskName` = ?,`launchInBackground` = ?,`safeLandingEnabled` = ?,`safeLandingDoNotSendTimeout` = ?,`safeLandingSoundFile` = ?,`safeLandingVolumeType` = ?,`safeLandingVolumePercentage` = ?,`safeLandingPlayCount` = ?,`safeLandingReminderTimeout` = ?,`smsPhoneNumbers` = ?,`smsAlwaysSend` = ? WHERE `id` = ?"
        5 -> "DELETE FROM `telegram_configured_chats` WHERE `id` = ?"
        6 -> "UPDATE OR ABORT `telegram_configured_chats` SET `id` = ?,`chatId` = ?,`chatTitle` = ?,`isGroup` = ?,`dateConfigured` = ? WHERE `id` = ?"
        else -> "UPDATE OR ABORT `event_configs` SET `id` = ?,`event` = ?,`taskType` = ?,`taskData` = ?,`volumeType` = ?,`volumePercentage` = ?,`playCount` = ?,`position` = ?,`telegramChatId` = ?,`telegramGroupName` = ?,`launchInBackground` = ?,`safeLandingEnabled` = ?,`safeLandingDoNotSendTimeout` = ?,`safeLandingSoundFile` = ?,`safeLandingVolumeType` = ?,`safeLandingVolumePercentage` = ?,`safeLandingPlayCount` = ?,`safeLandingReminderTimeout` = ?,`configGroup` = ?,`smsPhoneNumbers` = ?,`smsAlwaysSend` = ? WHERE `id` = ?"
    }

    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        // Deletes bind only the key; updates bind every column, then the key of the WHERE clause.
        val next = if (kind in setOf(0, 3, 5)) 1 else bindEntity(statement, entity)
        statement.bindLong(next, keyOf(entity))
    }
}
