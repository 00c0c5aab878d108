/*
 * Defines a Room row in the "tasks" table, holding a task's type, data, name and launch mode
 * together with sound, timeout and SMS settings.
 */
package com.xc.air3xctaddon.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With an id of 0, Room assigns the key on insert.
 */
@Entity(tableName = "tasks")
data class Task(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val taskType: String,
    val taskData: String,
    val taskName: String,
    val launchInBackground: Boolean,
    val safeLandingEnabled: Boolean = false,
    val safeLandingDoNotSendTimeout: Int = 60,
    val safeLandingSoundFile: String = "",
    val safeLandingVolumeType: String = "SYSTEM",
    val safeLandingVolumePercentage: Int = 100,
    val safeLandingPlayCount: Int = 5,
    val safeLandingReminderTimeout: Int = 30,
    val smsPhoneNumbers: String = "",
    val smsAlwaysSend: Boolean = false
)
