package com.xc.air3xctaddon.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.xc.air3xctaddon.sound.VolumeType

/**
 * One configured row of the main screen: an XCTrack event linked to a task, with its sound,
 * Telegram, safe-landing and SMS settings. The columns follow the event_configs schema in
 * AppDatabaseOpenDelegate; volumeType is stored as the enum name.
 */
@Entity(tableName = "event_configs")
data class EventConfig(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id")
    val eventId: Int = 0,
    val event: String,
    val taskType: String?,
    val taskData: String?,
    val volumeType: VolumeType,
    val volumePercentage: Int,
    val playCount: Int,
    val position: Int,
    val telegramChatId: String? = null,
    val telegramGroupName: String? = null,
    val launchInBackground: Boolean = true,
    val safeLandingEnabled: Boolean = false,
    val safeLandingDoNotSendTimeout: Int = 60,
    val safeLandingSoundFile: String = "",
    val safeLandingVolumeType: String = "SYSTEM",
    val safeLandingVolumePercentage: Int = 100,
    val safeLandingPlayCount: Int = 1,
    val safeLandingReminderTimeout: Int = 30,
    val configGroup: String = "Uncategorized",
    val smsPhoneNumbers: String = "",
    val smsAlwaysSend: Boolean = false
)
