/*
 * Returns a process-wide Room database singleton, built once under a class lock with destructive
 * fallback migration.
 */
package com.xc.air3xctaddon.instantlift.data.database

import android.content.Context
import androidx.room.Room

class VarioDatabaseProvider {
    fun getDatabase(context: Context): VarioDatabase {
        return VarioDatabase.instance ?: synchronized(VarioDatabase::class.java) {
            // Rechecks under the lock. The return exits getDatabase directly because let and
            // synchronized are inline.
            VarioDatabase.instance?.let { return it }
            val instance = Room.databaseBuilder(
                context.applicationContext,
                VarioDatabase::class.java,
                "vario_database"
            )
                .fallbackToDestructiveMigration()
                .build()

            VarioDatabase.instance = instance
            instance
        }
    }
}
