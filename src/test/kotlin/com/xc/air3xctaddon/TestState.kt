package com.xc.air3xctaddon

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.ViewModelProvider
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.settings.SettingsRepository
import java.util.concurrent.ThreadPoolExecutor
import kotlinx.coroutines.Dispatchers

/**
 * Robolectric gives each test a new application and data folder but keeps statics: forget the
 * database, DataStore, settings and view model factory singletons so each test opens its own files.
 * Work that the last test left running (e.g. the seeding of the predefined messages that opening the
 * database starts) ends first: closed under it, it fails; run after the reset, it reopens the old
 * test's database as the singleton of the next.
 */
fun resetAppSingletons() {
    awaitBackgroundWork()
    val db = AppDatabase.Companion::class.java.declaringClass.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (db.get(null) as AppDatabase?)?.close()
    db.set(null, null)
    DataStoreHolder::class.java.getDeclaredField("dataStore").apply { isAccessible = true }.set(DataStoreHolder, null)
    SettingsRepository::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(SettingsRepository, null)
    // androidx keeps the first Application in its AndroidViewModel factory: view models would write to its files
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
}

/**
 * Waits (up to 5 s) until no coroutine runs or waits to run on Dispatchers.Default or IO and Room's
 * query threads are idle, seen twice in a row. Coroutines that sleep in delay() are not waited for.
 */
private fun awaitBackgroundWork() {
    val delegate = ArchTaskExecutor::class.java.getDeclaredField("mDelegate").apply { isAccessible = true }.get(ArchTaskExecutor.getInstance())
    val room = delegate.javaClass.getDeclaredField("mDiskIO").apply { isAccessible = true }.get(delegate) as ThreadPoolExecutor
    val scheduler = Dispatchers.Default.javaClass.superclass.getDeclaredField("coroutineScheduler").apply { isAccessible = true }
    // The scheduler's own summary: "Worker States {CPU = 0, blocking = 0, ...}, running workers queues = [], global CPU queue size = 0, ..."
    val busy = Regex("CPU = [1-9]|blocking = [1-9]|queues = \\[[^\\]]|queue size = [1-9]")
    fun idle() = room.activeCount == 0 && room.queue.isEmpty() && !busy.containsMatchIn(scheduler.get(Dispatchers.Default).toString())
    val end = System.currentTimeMillis() + 5000
    var quiet = 0
    while (quiet < 2 && System.currentTimeMillis() < end) {
        quiet = if (idle()) quiet + 1 else 0
        if (quiet < 2) Thread.sleep(5)
    }
    if (quiet < 2) System.err.println("resetAppSingletons: background work still running: ${scheduler.get(Dispatchers.Default)}")
}
