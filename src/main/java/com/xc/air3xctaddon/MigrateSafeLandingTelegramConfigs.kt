/*
 * Moves event configs out of the combined "Safe Landing Reporting & Telegram" group, choosing each
 * one's new configGroup from its taskType. It reads all configs once, filters them in memory and
 * updates one row at a time. Any exception is logged and swallowed, so rows updated before the
 * failure stay changed. After a full run, no rows remain in the old group, so calling it again
 * only logs.
 */
package com.xc.air3xctaddon

import android.util.Log
import com.xc.air3xctaddon.database.AppDatabase

internal suspend fun MainActivity.migrateSafeLandingTelegramConfigs() {
    try {
        val db = AppDatabase.getDatabase(applicationContext)
        val eventConfigDao = db.eventConfigDao()
        
        // Get all event configs
        val allConfigs = eventConfigDao.getAll()
        
        // Find configs with the old "Safe Landing Reporting & Telegram" group
        val configsToMigrate = allConfigs.filter { it.configGroup == "Safe Landing Reporting & Telegram" }
        
        if (configsToMigrate.isEmpty()) {
            Log.d("MainActivity", "No configs to migrate from old group")
            return
        }
        
        Log.d("MainActivity", "Migrating ${configsToMigrate.size} configs from old group")
        
        // Update each config to the appropriate new group
        for (config in configsToMigrate) {
            // For example, "SendTelegramPosition" maps to "Telegram", and any taskType not listed
            // here goes to "Safe Landing Reporting".
            val newGroup = when (config.taskType) {
                "SendMessageAndPosition", 
                "SendTelegramMessage", 
                "SendTelegramPosition" -> "Telegram"
                "SafeLandingReporting" -> "Safe Landing Reporting"
                else -> "Safe Landing Reporting" // Default fallback
            }
            
            // copy changes only configGroup and keeps eventId and every other field as read.
            val updatedConfig = config.copy(configGroup = newGroup)
            eventConfigDao.update(updatedConfig)
            
            Log.d("MainActivity", "Migrated config id=${config.eventId}, taskType=${config.taskType} to group '$newGroup'")
        }
        
        Log.d("MainActivity", "Migration completed successfully")
    } catch (e: Exception) {
        Log.e("MainActivity", "Error during migration", e)
    }
}
