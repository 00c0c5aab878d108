/*
 * Saves and restores the app's configuration as an XML document. Export walks the ticked sections:
 * database rows and tracklog accounts become one element each through a Gson JSON tree, and
 * preference entries become Preference elements. Import parses the whole file first and finds
 * which ticked sections it actually holds. Only those are cleared and refilled, covering database
 * tables, tracklog accounts, DataStore and the three SharedPreferences files. A broadcast then
 * tells the engine to reload. SettingsRepository is initialized in both directions before its
 * tracklog accounts are touched.
 */
package com.xc.air3xctaddon.configuration

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.datastore.preferences.core.edit
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.EventEntity
import com.xc.air3xctaddon.database.Message
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TelegramConfiguredChat
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.settings.TracklogExportConfig
import kotlinx.coroutines.flow.first
import org.w3c.dom.Element
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.xml.parsers.DocumentBuilderFactory

/*
 * The configuration file: a root element with one child per exported section. Database rows and
 * tracklog accounts are one element each, a field per attribute; DataStore and SharedPreferences
 * entries are <Preference key value [type]/> elements.
 */

private val gson = Gson()

// SharedPreferences files behind the "settings", "soundPrefs" and "liftSensitivity" sections. The
// tracklog accounts share the settings file but are their own section.
private const val SETTINGS_FILE = "settings_repository"
/**
 * The key under which the tracklog accounts live in the settings file. The Settings section skips
 * it on export and on restore, so accounts travel only in their own section.
 */
private const val TRACKLOG_KEY = "tracklog_export_configs"
private const val SOUND_FILE = "air3_instant_sound_prefs"
private const val LIFT_FILE = "air3_instant_prefs"

/** Writes the ticked sections to a new numbered file and returns where it was saved. */
internal suspend fun exportConfigBlock(context: Context, selections: ExportSelections): String {
    val db = AppDatabase.getDatabase(context)
    // Must run before the tracklog section reads its accounts through SettingsRepository.
    SettingsRepository.initialize(context)
    val doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
    val root = doc.createElement("AIR3_XCT_Addon_Config").also { doc.appendChild(it) }
    // Creates each child in call order, so the order of the if lines fixes the order of sections
    // in the file. An unticked section is absent from the file, not written empty.
    fun section(name: String) = doc.createElement(name).also { root.appendChild(it) }
    if (selections.tasks) section("Tasks").addRows("Task", db.taskDao().getTasks())
    // first() suspends until the flow emits, then takes that single snapshot of the events.
    if (selections.events) section("Events").addRows("Event", db.eventDao().observeEvents().first())
    if (selections.eventConfigs) section("EventConfigs").addRows("EventConfig", db.eventConfigDao().getAll())
    if (selections.messages) section("Messages").addRows("Message", db.messageDao().getMessages())
    if (selections.telegramConfiguredChats) section("TelegramConfiguredChats").addRows("Chat", db.telegramConfiguredChatDao().getAllChats())
    if (selections.tracklogExportConfigs) section("TracklogExportConfigs").addRows("Account", SettingsRepository.getTracklogExportConfigs().values.toList())
    // DataStore entries are written without a type attribute, so on import importXmlPreferences
    // has to decide each entry's type.
    if (selections.datastore) section("DataStore").let { s ->
        DataStoreHolder.ensureInitialized(context).data.first().asMap().forEach { (key, value) -> s.addPreference(key.name, value) }
    }
    if (selections.settings) section("Settings").addPreferences(context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE), TRACKLOG_KEY)
    if (selections.soundPrefs) section("SoundPrefs").addPreferences(context.getSharedPreferences(SOUND_FILE, Context.MODE_PRIVATE))
    if (selections.liftSensitivity) section("LiftSensitivity").addPreferences(context.getSharedPreferences(LIFT_FILE, Context.MODE_PRIVATE))
    // Locale.US keeps the date digits ASCII whatever the device language; the running index from
    // nextConfigIndex then tells apart files saved on the same day.
    val date = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
    return IMUCalibrationViewModel.saveConfigFile(context, doc,
        "AIR3_XCT_Addon_config_${date}_${IMUCalibrationViewModel.nextConfigIndex(context)}.xml")
}

/**
 * Restores the ticked sections that the file holds, replacing what the app had in them. A file
 * that is not well-formed XML throws before anything is changed.
 */
internal suspend fun importConfigBlock(context: Context, selections: ImportSelections, filePath: String, airModeEnabled: Boolean) {
    // Parsing comes before any clearing, so malformed XML throws while the stored configuration is
    // still untouched.
    val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(File(filePath)).documentElement
    // getElementsByTagName searches every descendant; the first match wins, and null means the
    // file has no such section.
    fun section(name: String) = root.getElementsByTagName(name).item(0) as Element?
    fun has(flag: Boolean, name: String) = flag && section(name) != null
    // The ticked sections that the file holds; clearExistingData empties the database ones of them.
    val present = ImportSelections(has(selections.tasks, "Tasks"), has(selections.events, "Events"),
        has(selections.eventConfigs, "EventConfigs"), has(selections.messages, "Messages"), has(selections.datastore, "DataStore"),
        has(selections.settings, "Settings"), has(selections.soundPrefs, "SoundPrefs"), has(selections.liftSensitivity, "LiftSensitivity"),
        has(selections.tracklogExportConfigs, "TracklogExportConfigs"), has(selections.telegramConfiguredChats, "TelegramConfiguredChats"))
    val db = AppDatabase.getDatabase(context)
    SettingsRepository.initialize(context)
    clearExistingData(present, db.taskDao(), db.eventDao(), db.eventConfigDao(), db.messageDao(), db.telegramConfiguredChatDao())
    // present.tasks guarantees the section exists, so the non-null assertion holds; the same holds
    // for each section below.
    if (present.tasks) section("Tasks")!!.rows("Task", Task::class.java).forEach { db.taskDao().insertTask(it) }
    if (present.events) section("Events")!!.rows("Event", EventEntity::class.java).forEach { db.eventDao().insertEvent(it) }
    if (present.eventConfigs) section("EventConfigs")!!.rows("EventConfig", EventConfig::class.java).forEach { db.eventConfigDao().insert(it) }
    if (present.messages) section("Messages")!!.rows("Message", Message::class.java).forEach { db.messageDao().insertMessage(it) }
    if (present.telegramConfiguredChats) {
        section("TelegramConfiguredChats")!!.rows("Chat", TelegramConfiguredChat::class.java).forEach { db.telegramConfiguredChatDao().insertChat(it) }
    }
    if (present.tracklogExportConfigs) {
        // Every stored account is removed first, so afterwards only the file's accounts remain.
        SettingsRepository.getTracklogExportConfigs().keys.forEach { SettingsRepository.clearTracklogExportConfig(it) }
        section("TracklogExportConfigs")!!.rows("Account", TracklogExportConfig::class.java).forEach {
            SettingsRepository.saveTracklogExportConfig(it.server, it.user, it.password, it.glider, it.delaySeconds, it.uploadUrl, it.xcglobeMode)
        }
    }
    if (present.datastore) {
        val nodes = section("DataStore")!!.childNodes
        // Device capabilities are read before the edit, so the transform block only writes.
        val deviceSupported = IMUCalibrationViewModel.isInstantLiftVarioSupported(context)
        val zelloAvailable = IMUCalibrationViewModel.isZelloAvailable(context)
        // Both the AIR3 flag and the imported entries are written in one edit and applied
        // together.
        DataStoreHolder.ensureInitialized(context).edit { prefs ->
            prefs.restoreAir3Flag(airModeEnabled)
            prefs.importXmlPreferences(nodes, deviceSupported, zelloAvailable)
        }
    }
    // Tracklog accounts were restored above; passing TRACKLOG_KEY keeps restore from wiping them,
    // since restore removes every other key.
    if (present.settings) context.getSharedPreferences(SETTINGS_FILE, Context.MODE_PRIVATE).restore(section("Settings")!!, TRACKLOG_KEY)
    if (present.soundPrefs) context.getSharedPreferences(SOUND_FILE, Context.MODE_PRIVATE).restore(section("SoundPrefs")!!)
    if (present.liftSensitivity) context.getSharedPreferences(LIFT_FILE, Context.MODE_PRIVATE).restore(section("LiftSensitivity")!!)
    // The engine re-reads its events and configs.
    context.sendBroadcast(Intent("com.xc.air3xctaddon.UPDATE_EVENTS"))
}

/**
 * Gson's JSON tree leaves out null fields by default, so a null field writes no attribute. Every
 * other field becomes a string attribute, for example an int 3 becomes "3".
 */
private fun Element.addRows(tag: String, rows: List<Any>) = rows.forEach { row ->
    appendChild(ownerDocument.createElement(tag).apply {
        gson.toJsonTree(row).asJsonObject.entrySet().forEach { (name, value) -> setAttribute(name, value.asString) }
    })
}

/**
 * Gson accepts string JSON values for numeric and boolean fields, so "3" becomes an int 3 and
 * "true" becomes true. This is what lets rows written by addRows come back as typed objects.
 */
private fun <T> Element.rows(tag: String, type: Class<T>): List<T> {
    val nodes = getElementsByTagName(tag)
    return (0 until nodes.length).map { i ->
        val attributes = nodes.item(i).attributes
        val json = JsonObject()
        (0 until attributes.length).forEach { a -> json.addProperty(attributes.item(a).nodeName, attributes.item(a).nodeValue) }
        gson.fromJson(json, type)
    }
}

/**
 * With a type attribute, the simple class name is one of Boolean, Integer, Long, Float or String,
 * which are the names restore matches.
 */
private fun Element.addPreference(key: String, value: Any, withType: Boolean = false) {
    appendChild(ownerDocument.createElement("Preference").apply {
        setAttribute("key", key)
        setAttribute("value", value.toString())
        if (withType) setAttribute("type", value.javaClass.simpleName)
    })
}

/**
 * Null and Set values are not written, and neither is skipKey.
 */
private fun Element.addPreferences(prefs: SharedPreferences, skipKey: String? = null) =
    prefs.all.forEach { (key, value) -> if (key != skipKey && value != null && value !is Set<*>) addPreference(key, value, true) }

/** Replaces the file's entries (all but [skipKey]) by the section's typed entries. */
private fun SharedPreferences.restore(section: Element, skipKey: String? = null) {
    val editor = edit()
    // All existing entries except skipKey are removed first, so after commit the file holds only
    // the section's entries.
    all.keys.filter { it != skipKey }.forEach { editor.remove(it) }
    val nodes = section.getElementsByTagName("Preference")
    for (i in 0 until nodes.length) {
        val e = nodes.item(i) as Element
        val (key, value) = e.getAttribute("key") to e.getAttribute("value")
        // A missing type attribute reads as an empty string and falls to putString. An unparsable
        // number throws before commit, which leaves the file unchanged.
        when (e.getAttribute("type")) {
            "Boolean" -> editor.putBoolean(key, value.toBoolean())
            "Integer" -> editor.putInt(key, value.toInt())
            "Long" -> editor.putLong(key, value.toLong())
            "Float" -> editor.putFloat(key, value.toFloat())
            else -> editor.putString(key, value)
        }
    }
    // commit writes synchronously, so the entries are stored before the update broadcast is sent.
    editor.commit()
}
