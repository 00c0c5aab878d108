/*
 * Room database over the sensor_data and flight_sessions tables at schema version 1, without
 * schema export; varioDao supplies data access, and the volatile instance field lets a database
 * set by one thread be seen by the others.
 */
package com.xc.air3xctaddon.instantlift.data.database;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.Database;
import androidx.room.RoomDatabase;

import sensordata.SensorData;
import sessions.FlightSession;

@StabilityInferred(
        parameters = 1
)
@Database(
        entities = {SensorData.class, FlightSession.class},
        version = 1,
        exportSchema = false
)
public abstract class VarioDatabase extends RoomDatabase {
    public static volatile VarioDatabase instance;
    public static final VarioDatabaseProvider Companion = new VarioDatabaseProvider();

    public abstract UtilityHelper varioDao();
}
