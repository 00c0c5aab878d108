/*
 * Binds entities of the five Room tables to SQL statements. InsertAdapter supplies an INSERT per
 * table, and bindEntity fills its placeholders in column order. bindEntity also serves
 * DeleteUpdateAdapter, which appends the key from keyOf after the columns. The column lists in
 * createQuery and the bind order in bindEntity must stay in step, because binding is by position
 * only.
 */
package com.xc.air3xctaddon.database

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement

/**
 * Insert adapter of one table, chosen by [kind]: 0 events, 1 messages, 2 tasks,
 * 3 telegram_configured_chats, 4 event_configs. An id of 0 lets SQLite assign the key.
 */
class InsertAdapter(database: RoomDatabase, private val kind: Int) : EntityInsertionAdapter<Any>(database) {
    override fun createQuery(): String = when (kind) {
        // nullif turns a bound id of 0 into NULL, so SQLite assigns the next key instead of
        // inserting row 0.
        0 -> "INSERT OR ABORT INTO `events` (`id`,`type`,`name`,`displayName`,`category`) VALUES (nullif(?, 0),?,?,?,?)"
        1 -> "INSERT OR ABORT INTO `messages` (`id`,`title`,`content`) VALUES (nullif(?, 0),?,?)"
        2 -> "INSERT OR ABORT INTO `tasks` (`id`,`taskType`,`taskData`,`taskName`,`launchInBackground`,`safeLandingEnabled`,`safeLandingDoNotSendTimeout`,`safeLandingSoundFile`,`safeLandingVolumeType`,`safeLandingVolumePercentage`,`safeLandingPlayCount`,`safeLandingReminderTimeout`,`smsPhoneNumbers`,`smsAlwaysSend`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"
        // Chats and event configs use OR REPLACE, so a row whose key already exists is replaced;
        // the other three tables abort on such a conflict.
        3 -> "INSERT OR REPLACE INTO `telegram_configured_chats` (`id`,`chatId`,`chatTitle`,`isGroup`,`dateConfigured`) VALUES (nullif(?, 0),?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `event_configs` (`id`,`event`,`taskType`,`taskData`,`volumeType`,`volumePercentage`,`playCount`,`position`,`telegramChatId`,`telegramGroupName`,`launchInBackground`,`safeLandingEnabled`,`safeLandingDoNotSendTimeout`,`safeLandingSoundFile`,`safeLandingVolumeType`,`safeLandingVolumePercentage`,`safeLandingPlayCount`,`safeLandingReminderTimeout`,`configGroup`,`smsPhoneNumbers`,`smsAlwaysSend`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    override fun bind(statement: SupportSQLiteStatement, entity: Any) {
        bindEntity(statement, entity)
    }
}

/** Binds every column of [entity] in table order, starting at [first]; returns the next index. */
internal fun bindEntity(s: SupportSQLiteStatement, entity: Any, first: Int = 1): Int {
    var i = first
    // Each helper binds at i and then advances it; a null string binds SQL NULL.
    fun text(v: String?) { if (v == null) s.bindNull(i++) else s.bindString(i++, v) }
    fun long(v: Long) = s.bindLong(i++, v)
    fun flag(v: Boolean) = s.bindLong(i++, if (v) 1L else 0L)
    // A type not listed here binds nothing and returns first unchanged.
    when (entity) {
        is EventEntity -> { long(entity.id.toLong()); text(entity.type); text(entity.name); text(entity.displayName); text(entity.category) }
        is Message -> { long(entity.id); text(entity.title); text(entity.content) }
        is TelegramConfiguredChat -> { long(entity.id.toLong()); text(entity.chatId); text(entity.chatTitle); flag(entity.isGroup); long(entity.dateConfigured) }
        is Task -> {
            // Fourteen columns, in the order of the tasks INSERT and UPDATE.
            long(entity.id.toLong()); text(entity.taskType); text(entity.taskData); text(entity.taskName)
            flag(entity.launchInBackground); flag(entity.safeLandingEnabled); long(entity.safeLandingDoNotSendTimeout.toLong())
            text(entity.safeLandingSoundFile); text(entity.safeLandingVolumeType); long(entity.safeLandingVolumePercentage.toLong())
            long(entity.safeLandingPlayCount.toLong()); long(entity.safeLandingReminderTimeout.toLong())
            text(entity.smsPhoneNumbers); flag(entity.smsAlwaysSend)
        }
        is EventConfig -> {
            long(entity.eventId.toLong()); text(entity.event); text(entity.taskType); text(entity.taskData)
            // The enum is stored by name, which toConfig reads back with VolumeType.valueOf.
            text(entity.volumeType.name); long(entity.volumePercentage.toLong()); long(entity.playCount.toLong())
            long(entity.position.toLong()); text(entity.telegramChatId); text(entity.telegramGroupName)
            flag(entity.launchInBackground); flag(entity.safeLandingEnabled); long(entity.safeLandingDoNotSendTimeout.toLong())
            text(entity.safeLandingSoundFile); text(entity.safeLandingVolumeType); long(entity.safeLandingVolumePercentage.toLong())
            long(entity.safeLandingPlayCount.toLong()); long(entity.safeLandingReminderTimeout.toLong())
            text(entity.configGroup); text(entity.smsPhoneNumbers); flag(entity.smsAlwaysSend)
        }
    }
    // Example: an EventEntity bound from first = 1 fills slots 1 to 5 and returns 6, where an
    // update then binds its WHERE key. A Task returns 15 and an EventConfig returns 22.
    return i
}

/** The primary key of [entity], for the WHERE clause of updates and deletes. */
internal fun keyOf(entity: Any): Long = when (entity) {
    is EventEntity -> entity.id.toLong()
    is Message -> entity.id
    is TelegramConfiguredChat -> entity.id.toLong()
    is Task -> entity.id.toLong()
    is EventConfig -> entity.eventId.toLong()
    else -> throw IllegalArgumentException("Not an entity: $entity")
}
