/*
 * Supplies the Room implementation for the tables flight_sessions and sensor_data. It builds the
 * SQLite open helper through the configured factory, registers both tables for change tracking,
 * clears them in one transaction, and lazily creates a single UtilityHelper as the DAO. No
 * auto-migrations or migration specs are declared.
 */
package com.xc.air3xctaddon.instantlift.data.database

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import java.util.Collections

class VarioDatabase_Impl : VarioDatabase() {
  /**
   * Volatile so that the unlocked read in varioDao sees an instance fully written by another
   * thread.
   */
  @Volatile
  private var dao: UtilityHelper? = null

  public override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    // RoomOpenHelper compares these identity hashes with those stored in the database to detect a
    // schema mismatch when the database opens.
    val _openCallback: SupportSQLiteOpenHelper.Callback = RoomOpenHelper(config, VarioOpenHelperDelegate(this), "53e5d372fba0c13f9687b07dadeba681", "dd0a5ec1f2ac89616c846ca5ba60c0a2")
    // Both flags are false: the default database directory is used, and no data loss is allowed on
    // recovery.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration(config.context,
        config.name, _openCallback, false, false)
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = HashMap<String, String>(0)
    val _viewTables: MutableMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "flight_sessions", "sensor_data")
  }

  public override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    try {
      super.beginTransaction()
      // Deferring foreign-key checks to commit lets the deletes run in either order without
      // failing on references between the tables.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE")
      _db.execSQL("DELETE FROM `flight_sessions`")
      _db.execSQL("DELETE FROM `sensor_data`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      // After the transaction ends, a full WAL checkpoint runs, then VACUUM, which runs only
      // outside any outer transaction, where SQLite permits it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _typeConvertersMap: MutableMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    _typeConvertersMap.put(UtilityHelper::class.java, Collections.emptyList())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val rObj: List<Migration> = ArrayList<Migration>()
    return rObj
  }

  public override fun varioDao(): UtilityHelper {
    if (this.dao != null) {
      return this.dao!!
    } else {
      // Double-checked: the lock is taken only while the DAO is unset, and the recheck inside
      // stops two threads from each building one.
      synchronized(this) {
        if(this.dao == null) {
          this.dao = UtilityHelper(this)
        }
        return this.dao!!
      }
    }
  }
}
