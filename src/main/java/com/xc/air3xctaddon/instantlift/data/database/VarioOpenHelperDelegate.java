/*
 * Handles Room's low-level lifecycle for VarioDatabase_Impl: creating and dropping the two tables,
 * checking the on-disk schema against the expected one, and passing create, open and
 * destructive-migration events on to any registered callbacks. Table definitions appear twice, as
 * SQL in createAllTables and as TableInfo objects in onValidateSchema, and the two must describe
 * the same schema or opening fails. On open, the database is attached first, then foreign keys are
 * switched on, then the invalidation tracker is set up, and only after that do user callbacks run,
 * so they see a fully configured connection.
 */
package com.xc.air3xctaddon.instantlift.data.database;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class VarioOpenHelperDelegate extends RoomOpenHelper.Delegate {
    public final VarioDatabase_Impl db;

    public VarioOpenHelperDelegate(VarioDatabase_Impl db) {
        // The 1 passed up is the schema version, which matches the version in VarioDatabase's
        // @Database annotation.
        super(1);
        this.db = db;
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase connection) {
        // IF EXISTS lets this run on a partly built schema; the callbacks are told about the
        // destructive migration only after both tables are gone.
        connection.execSQL("DROP TABLE IF EXISTS `flight_sessions`");
        connection.execSQL("DROP TABLE IF EXISTS `sensor_data`");
        List callbacks = VarioDatabase_Impl.getCallbacks(this.db);
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                callback.onDestructiveMigration(connection);
            }
        }

    }

    @Override
    public void createAllTables(SupportSQLiteDatabase connection) {
        // endTime is the only nullable column here, which the validation below mirrors with
        // notNull=false.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `flight_sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER, `takeoffSpeed` REAL NOT NULL, `durationMinutes` INTEGER NOT NULL, `analysisStatus` TEXT NOT NULL, `qualityScore` REAL NOT NULL, `createdAt` INTEGER NOT NULL)");
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sensor_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` INTEGER NOT NULL, `timestampMs` INTEGER NOT NULL, `accX` REAL NOT NULL, `accY` REAL NOT NULL, `accZ` REAL NOT NULL, `gyroX` REAL NOT NULL, `gyroY` REAL NOT NULL, `gyroZ` REAL NOT NULL, `pressure` REAL NOT NULL, `altitude` REAL NOT NULL, `gpsSpeed` REAL NOT NULL, `gpsAlt` REAL NOT NULL, `gpsLat` REAL NOT NULL, `gpsLon` REAL NOT NULL, `quatW` REAL NOT NULL, `quatX` REAL NOT NULL, `quatY` REAL NOT NULL, `quatZ` REAL NOT NULL, `worldZAcc` REAL NOT NULL, `liftDetected` INTEGER NOT NULL, `audioTriggered` INTEGER NOT NULL, `detectionConfidence` REAL NOT NULL, `pressureTimestamp` INTEGER NOT NULL, FOREIGN KEY(`sessionId`) REFERENCES `flight_sessions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // These two non-unique indexes are exactly the ones onValidateSchema expects, so adding or
        // renaming one here means changing both places.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sensor_data_sessionId` ON `sensor_data` (`sessionId`)");
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sensor_data_timestampMs` ON `sensor_data` (`timestampMs`)");
        // Room keeps the schema identity hash in row 42 of room_master_table and compares it when
        // opening; the literal has to change together with any schema change.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '53e5d372fba0c13f9687b07dadeba681')");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase connection) {
        // Room calls this after createAllTables, so create callbacks can already use both tables.
        List callbacks = VarioDatabase_Impl.getCreateCallbacks(this.db);
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                callback.onCreate(connection);
            }
        }
    }

    @Override
    public void onOpen(SupportSQLiteDatabase connection) {
        // The connection is attached to the database before anything else, so the tracker and
        // callbacks below work against it.
        VarioDatabase_Impl.setDatabase(this.db, connection);
        // SQLite leaves foreign key enforcement off on each new connection, so without this the
        // cascade from flight_sessions to sensor_data would not happen.
        connection.execSQL("PRAGMA foreign_keys = ON");
        // Sets up Room's table-change tracking on this connection, which observable queries depend
        // on.
        this.db.internalInitInvalidationTracker(connection);
        List callbacks = VarioDatabase_Impl.getOpenCallbacks(this.db);
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) callbacks) {
                callback.onOpen(connection);
            }
        }

    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase connection) {
        // Room's standard pre-migration step; it removes FTS sync triggers, and none of the tables
        // created above are FTS tables.
        DBUtil.dropFtsSyncTriggers(connection);
    }

    @Override
    public void onPostMigrate(SupportSQLiteDatabase connection) {
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase connection) {
        // Column arguments are name, SQL type, not-null flag, position in the primary key (1 for
        // the single key column id, 0 otherwise), default value and creation source.
        HashMap<String, TableInfo.Column> _columnsFlightSessions = new HashMap<>(8);
        _columnsFlightSessions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFlightSessions.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, 1));
        _columnsFlightSessions.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, 1));
        _columnsFlightSessions.put("takeoffSpeed", new TableInfo.Column("takeoffSpeed", "REAL", true, 0, null, 1));
        _columnsFlightSessions.put("durationMinutes", new TableInfo.Column("durationMinutes", "INTEGER", true, 0, null, 1));
        _columnsFlightSessions.put("analysisStatus", new TableInfo.Column("analysisStatus", "TEXT", true, 0, null, 1));
        _columnsFlightSessions.put("qualityScore", new TableInfo.Column("qualityScore", "REAL", true, 0, null, 1));
        _columnsFlightSessions.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> _foreignKeysFlightSessions = new HashSet<>(0);
        HashSet<TableInfo.Index> _indicesFlightSessions = new HashSet<>(0);
        TableInfo expectedFlightSessions = new TableInfo("flight_sessions", _columnsFlightSessions, _foreignKeysFlightSessions, _indicesFlightSessions);
        // TableInfo.read loads the real columns, foreign keys and indexes from the file, and
        // equals compares all three against the expected set.
        TableInfo foundFlightSessions = TableInfo.read(connection, "flight_sessions");
        if (!expectedFlightSessions.equals(foundFlightSessions)) {
            // Checking stops at the first mismatched table; the message holds both descriptions,
            // and Room raises it as an error when opening.
            return new RoomOpenHelper.ValidationResult(false, "flight_sessions(com.xc.air3xctaddon.instantlift.data.database.FlightSession).\n Expected:\n" + expectedFlightSessions + "\n Found:\n" + foundFlightSessions);
        } else {
            HashMap<String, TableInfo.Column> _columnsSensorData = new HashMap<>(24);
            _columnsSensorData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsSensorData.put("sessionId", new TableInfo.Column("sessionId", "INTEGER", true, 0, null, 1));
            _columnsSensorData.put("timestampMs", new TableInfo.Column("timestampMs", "INTEGER", true, 0, null, 1));
            _columnsSensorData.put("accX", new TableInfo.Column("accX", "REAL", true, 0, null, 1));
            _columnsSensorData.put("accY", new TableInfo.Column("accY", "REAL", true, 0, null, 1));
            _columnsSensorData.put("accZ", new TableInfo.Column("accZ", "REAL", true, 0, null, 1));
            _columnsSensorData.put("gyroX", new TableInfo.Column("gyroX", "REAL", true, 0, null, 1));
            _columnsSensorData.put("gyroY", new TableInfo.Column("gyroY", "REAL", true, 0, null, 1));
            _columnsSensorData.put("gyroZ", new TableInfo.Column("gyroZ", "REAL", true, 0, null, 1));
            _columnsSensorData.put("pressure", new TableInfo.Column("pressure", "REAL", true, 0, null, 1));
            _columnsSensorData.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0, null, 1));
            _columnsSensorData.put("gpsSpeed", new TableInfo.Column("gpsSpeed", "REAL", true, 0, null, 1));
            _columnsSensorData.put("gpsAlt", new TableInfo.Column("gpsAlt", "REAL", true, 0, null, 1));
            _columnsSensorData.put("gpsLat", new TableInfo.Column("gpsLat", "REAL", true, 0, null, 1));
            _columnsSensorData.put("gpsLon", new TableInfo.Column("gpsLon", "REAL", true, 0, null, 1));
            _columnsSensorData.put("quatW", new TableInfo.Column("quatW", "REAL", true, 0, null, 1));
            _columnsSensorData.put("quatX", new TableInfo.Column("quatX", "REAL", true, 0, null, 1));
            _columnsSensorData.put("quatY", new TableInfo.Column("quatY", "REAL", true, 0, null, 1));
            _columnsSensorData.put("quatZ", new TableInfo.Column("quatZ", "REAL", true, 0, null, 1));
            _columnsSensorData.put("worldZAcc", new TableInfo.Column("worldZAcc", "REAL", true, 0, null, 1));
            _columnsSensorData.put("liftDetected", new TableInfo.Column("liftDetected", "INTEGER", true, 0, null, 1));
            _columnsSensorData.put("audioTriggered", new TableInfo.Column("audioTriggered", "INTEGER", true, 0, null, 1));
            _columnsSensorData.put("detectionConfidence", new TableInfo.Column("detectionConfidence", "REAL", true, 0, null, 1));
            _columnsSensorData.put("pressureTimestamp", new TableInfo.Column("pressureTimestamp", "INTEGER", true, 0, null, 1));
            HashSet<TableInfo.ForeignKey> _foreignKeysSensorData = new HashSet<>(1);
            // Arguments are the referenced table, the on-delete action, the on-update action, the
            // local columns and the referenced columns, matching the FOREIGN KEY clause in
            // createAllTables.
            _foreignKeysSensorData.add(new TableInfo.ForeignKey("flight_sessions", "CASCADE", "NO ACTION", Arrays.asList(new String[]{"sessionId"}), Arrays.asList(new String[]{"id"})));
            HashSet<TableInfo.Index> _indicesSensorData = new HashSet<>(2);
            // Both indexes are non-unique and ascending on a single column, just as the CREATE
            // INDEX statements create them.
            _indicesSensorData.add(new TableInfo.Index("index_sensor_data_sessionId", false, Arrays.asList(new String[]{"sessionId"}), Arrays.asList(new String[]{"ASC"})));
            _indicesSensorData.add(new TableInfo.Index("index_sensor_data_timestampMs", false, Arrays.asList(new String[]{"timestampMs"}), Arrays.asList(new String[]{"ASC"})));
            TableInfo expectedSensorData = new TableInfo("sensor_data", _columnsSensorData, _foreignKeysSensorData, _indicesSensorData);
            TableInfo foundSensorData = TableInfo.read(connection, "sensor_data");
            if (!expectedSensorData.equals(foundSensorData)) {
                return new RoomOpenHelper.ValidationResult(false, "sensor_data(com.xc.air3xctaddon.instantlift.data.database.SensorData).\n Expected:\n" + expectedSensorData + "\n Found:\n" + foundSensorData);
            } else {
                // Reached only when both tables match, and the database opens normally.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }
    }
}
