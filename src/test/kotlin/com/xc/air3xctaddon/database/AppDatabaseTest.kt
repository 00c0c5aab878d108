/*
 * Robolectric tests for the Room database returned by AppDatabase.getDatabase. They cover the
 * one-time seeding of predefined messages, how event configs are ordered, moved, updated and
 * deleted, the task and event DAOs, and the 16 to 17 schema step run on a hand-built version-16
 * database. setUp calls resetAppSingletons before getDatabase, so the lookup runs after the reset
 * in every test. The Flow-backed repositories are read through two small helpers that take one
 * emission as a snapshot of the current rows.
 */
package com.xc.air3xctaddon.database

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.sound.VolumeType
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private lateinit var db: AppDatabase

    @Before
    fun setUp() {
        resetAppSingletons()
        db = AppDatabase.getDatabase(ApplicationProvider.getApplicationContext())
    }

    /** A new database holds the two predefined messages once, in the device's language. */
    @Test
    fun predefinedMessagesSeededOnce() = runBlocking {
        val dao = db.messageDao()
        // The messages are not there as soon as the database opens, so the test polls every 20 ms,
        // for up to 5 s, until at least two rows exist.
        withTimeout(5000) { while (dao.observeMessagesOnce().size < 2) delay(20) }
        // The extra 200 ms lets a second round of seeding land before the exact two-item list is
        // compared, which is what checks "once".
        delay(200)
        assertEquals(listOf("SafeLanding" to "I have landed safely.", "Take-off" to "I have taken off."),
            dao.observeMessagesOnce().map { it.title to it.content })
    }

    /** Configs come back in position order; moving, updating and deleting act on the stored rows. */
    @Test
    fun eventConfigRules() = runBlocking {
        val dao = db.eventConfigDao()
        // The two configs differ only in event and position, so both rows match
        // getConfigByTask("Sound", "a.mp3").
        fun config(event: String, position: Int) =
            EventConfig(event = event, taskType = "Sound", taskData = "a.mp3", volumeType = VolumeType.SYSTEM,
                volumePercentage = 80, playCount = 2, position = position, configGroup = "Play sound")
        // The rows are inserted out of position order, so the TAKEOFF-first result can only come
        // from sorting by position.
        dao.insert(config("LANDING", 1))
        dao.insert(config("TAKEOFF", 0))
        val stored = dao.getAll()
        assertEquals(listOf("TAKEOFF", "LANDING"), stored.map { it.event })
        // stored[0] is TAKEOFF; moving it from position 0 to 5 places it after LANDING at 1.
        dao.updatePosition(stored[0].eventId, 5)
        dao.update(stored[1].copy(volumeType = VolumeType.MAXIMUM))
        assertEquals(listOf("LANDING" to VolumeType.MAXIMUM, "TAKEOFF" to VolumeType.SYSTEM), dao.getAll().map { it.event to it.volumeType })
        // Both rows match the task, and LANDING is expected, which is the row now at the lower
        // position.
        assertEquals("LANDING", dao.getConfigByTask("Sound", "a.mp3")?.event)
        // stored[0] is a snapshot taken before the move, yet TAKEOFF is expected to go, so the
        // delete must not depend on the position that changed.
        dao.delete(stored[0])
        assertEquals(listOf("LANDING"), dao.getAll().map { it.event })
    }

    /** Tasks and user events are stored, listed and removed through their DAOs. */
    @Test
    fun taskAndEventRules() = runBlocking {
        val tasks = db.taskDao()
        tasks.insertTask(Task(taskType = "LaunchApp", taskData = "org.xcontest.XCTrack", taskName = "XCTrack", launchInBackground = false))
        // single() fails on zero or on more than one stored task.
        val task = tasks.getTasks().single()
        tasks.deleteTask(task)
        assertEquals(emptyList<Task>(), tasks.getTasks())
        val events = db.eventDao()
        events.insertEvent(EventEntity(name = "togglevario", displayName = "Toggle vario", category = "XCTrack events"))
        assertEquals("Toggle vario", events.observeEventsOnce().single().displayName)
        events.deleteEvent("togglevario")
        // firstOrNull returns null only for an empty list, so this asserts that no events remain.
        assertNull(events.observeEventsOnce().firstOrNull())
    }

    /** The 16 to 17 step copies the daily schedule rows into the new events table. */
    @Test
    fun migration16To17CopiesTheDailySchedule() {
        // The helper declares version 16, and onCreate builds the schema by running MIGRATION_9_10
        // on the empty database. onUpgrade is never needed because the database is always created
        // fresh.
        val callback = object : SupportSQLiteOpenHelper.Callback(16) {
            override fun onCreate(db: SupportSQLiteDatabase) = AppDatabase.MIGRATION_9_10.migrate(db)
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // A null name gives an in-memory database, and reading writableDatabase triggers onCreate.
        val file = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(
            ApplicationProvider.getApplicationContext()).name(null).callback(callback).build()).writableDatabase
        AppDatabase.MIGRATION_16_17.migrate(file)
        // Seven rows are expected, ordered by facility_id, and the last one pairs facility 7 with
        // event 7.
        file.query("SELECT `facility_id`, `event_id` FROM `events` ORDER BY `facility_id`").use { rows ->
            assertEquals(7, rows.count)
            rows.moveToLast()
            assertEquals(7 to 7, rows.getInt(0) to rows.getInt(1))
        }
    }

    /**
     * first() takes the current emission and cancels collection, giving a one-off list.
     */
    private suspend fun MessageRepository.observeMessagesOnce() = observeMessages().first()
    private suspend fun EventRepository.observeEventsOnce() = observeEvents().first()
}
