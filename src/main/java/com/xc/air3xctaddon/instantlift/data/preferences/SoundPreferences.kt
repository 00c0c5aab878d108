/*
 * Keeps the vario sound settings in the private SharedPreferences file "air3_instant_sound_prefs",
 * one key per property with a default on read. Some setters clamp their value. The weak-lift flag
 * is also mirrored into a DataStore: it is read from the DataStore synchronously, with
 * SharedPreferences as the fallback. The sound table is stored as JSON under "sound_config_table"
 * together with the has_custom_config flag. getSoundConfigTable looks for it in this order: the
 * saved table, then the imported custom JSON, then the built-in table for the current sound type.
 * Changing the sound type while no table is marked custom saves the new type's defaults.
 */
package com.xc.air3xctaddon.instantlift.data.preferences

import android.content.Context
import android.util.Log
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.instantlift.audio.VarioSoundType
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class SoundPreferences(private val context: Context) {

    /**
     * Left public so logSettings can read raw keys directly.
     */
    val prefs = context.getSharedPreferences("air3_instant_sound_prefs", Context.MODE_PRIVATE)

    companion object {

        // Reading the values is not side-effect free. isWeakLiftEnabled blocks on the DataStore,
        // and getSoundConfigTable may rewrite has_custom_config, so calling this changes stored
        // state and can stall the calling thread.
        fun logSettings(soundPreferences: SoundPreferences) {
            Log.d("SoundPreferences", "Current Vario Sound Settings:")
            Log.d("SoundPreferences", "  isVarioSoundEnabled = ${soundPreferences.isVarioSoundEnabled}")
            Log.d("SoundPreferences", "  isLiftSoundEnabled = ${soundPreferences.isLiftSoundEnabled}")
            Log.d("SoundPreferences", "  liftBeepCount = ${soundPreferences.prefs.getInt("lift_beep_count", 1)}")
            Log.d("SoundPreferences", "  isWeakLiftEnabled = ${soundPreferences.isWeakLiftEnabled}")
            Log.d("SoundPreferences", "  climbThreshold = ${soundPreferences.climbThreshold}")
            Log.d("SoundPreferences", "  sinkThreshold = ${soundPreferences.sinkThreshold}")
            Log.d("SoundPreferences", "  volume = ${soundPreferences.volume}")
            Log.d("SoundPreferences", "  initialAveragingInterval = ${soundPreferences.initialAveragingInterval}")
            Log.d("SoundPreferences", "  followingAveragingInterval = ${soundPreferences.prefs.getFloat("following_averaging_interval", 0.4f)}")
            Log.d("SoundPreferences", "  weakLiftAveragingInterval = ${soundPreferences.prefs.getFloat("weak_lift_averaging_interval", 0.4f)}")
            Log.d("SoundPreferences", "  weakLiftLowThreshold = ${soundPreferences.weakLiftLowThreshold}")
            Log.d("SoundPreferences", "  weakLiftResolutionCm = ${soundPreferences.weakLiftResolutionCm}")
            Log.d("SoundPreferences", "  isDynamicFrequencyEnabled = ${soundPreferences.isDynamicFrequencyEnabled}")
            Log.d("SoundPreferences", "  varioSoundType = ${soundPreferences.varioSoundType?.getDisplayName(soundPreferences.context)}")
            Log.d("SoundPreferences", "  hasCustomConfig = ${soundPreferences.prefs.getBoolean("has_custom_config", false)}")

            Log.d("SoundPreferences", "  soundConfigTable =")
            val configTable = soundPreferences.getSoundConfigTable()
            configTable.forEachIndexed { index, config ->
                Log.d("SoundPreferences", "    [$index] lift=${config.lift}, freq=${config.freq}, cycleMs=${config.cycleMs}, duty=${config.duty}")
            }
        }
    }

    /**
     * Defaults to on, as do the lift sound and dynamic frequency flags.
     */
    var isVarioSoundEnabled: Boolean
        get() = prefs.getBoolean("vario_sound_enabled", true)
        set(value) = prefs.edit().putBoolean("vario_sound_enabled", value).apply()

    // === Параметр: Звук подъема ===
    var isLiftSoundEnabled: Boolean
        get() = prefs.getBoolean("lift_sound_enabled", true)
        set(value) = prefs.edit().putBoolean("lift_sound_enabled", value).apply()

    /**
     * The setter clamps to 1..5, so 0 becomes 1 and 9 becomes 5. The getter returns whatever is
     * stored.
     */
    var liftBeepCount: Int
        get() = prefs.getInt("lift_beep_count", 1)
        set(value) = prefs.edit().putInt("lift_beep_count", value.coerceIn(1, 5)).apply()

    var climbThreshold: Float
        get() = prefs.getFloat("climb_threshold", 0.40f) // Положительный порог
        set(value) {
            // Out-of-range values are clamped, not rejected: 0.05 becomes 0.1 and 1.5 becomes 1.0.
            // The stored value is logged.
            val clampedValue = value.coerceIn(0.1f, 1.0f)
            prefs.edit().putFloat("climb_threshold", clampedValue).apply()
            Log.d("SoundPreferences", "ClimbThreshold set to $clampedValue m/s")
        }

    /**
     * Stored as given, without clamping, like volume and the averaging intervals.
     */
    var sinkThreshold: Float
        get() = prefs.getFloat("sink_threshold", -3.0f) // Отрицательный порог
        set(value) = prefs.edit().putFloat("sink_threshold", value).apply()

    var volume: Float
        get() = prefs.getFloat("volume", 1.0f)
        set(value) = prefs.edit().putFloat("volume", value).apply()

    var initialAveragingInterval: Float
        get() = prefs.getFloat("initial_averaging_interval", 0.20f)
        set(value) = prefs.edit().putFloat("initial_averaging_interval", value).apply()

    var followingAveragingInterval: Float
        get() = prefs.getFloat("following_averaging_interval", 0.4f)
        set(value) = prefs.edit().putFloat("following_averaging_interval", value).apply()

    var weakLiftLowThreshold: Float
        get() = prefs.getFloat("weak_lift_low_threshold", -0.8f) // Default threshold
        set(value) = prefs.edit().putFloat("weak_lift_low_threshold", value).apply()

    /**
     * Read-only here, with no setter; the default is 20.
     */
    val weakLiftResolutionCm: Int
        get() = prefs.getInt("weak_lift_resolution_cm", 20)

    var isDynamicFrequencyEnabled: Boolean
        get() = prefs.getBoolean("dynamic_frequency_enabled", true)
        set(value) {
            prefs.edit().putBoolean("dynamic_frequency_enabled", value).apply()
        }

    var isWeakLiftEnabled: Boolean
        get() = try {
            val dataStore = DataStoreHolder.getDataStore()
            runBlocking { // <-- Используем runBlocking
                dataStore.readWeakLift().first() // <-- Читаем синхронно
            }
        } catch (e: Exception) {
            // Any failure, including failing to get the DataStore, falls back to the
            // SharedPreferences copy. The setter writes that copy first, so it holds the last
            // value set through this property.
            Log.e("SoundPreferences", "Error reading WeakLift from DataStore: ${e.message}")
            // Возвращаем значение из SharedPreferences как fallback
            prefs.getBoolean("weak_lift_enabled", true)
        }
        set(value) {
            // Written synchronously to SharedPreferences first, so the fallback is current even if
            // the DataStore write fails.
            prefs.edit().putBoolean("weak_lift_enabled", value).apply()

            // Записываем в DataStore в фоновом потоке
            GlobalScope.launch {
                try {
                    val dataStore = DataStoreHolder.getDataStore()
                    dataStore.writeWeakLift(value)
                } catch (e: Exception) {
                    Log.e("SoundPreferences", "Error writing WeakLift to DataStore: ${e.message}")
                }
            }
        }

    var varioSoundType: VarioSoundType?
        get() {
            // A missing key reads as CLASSIC.
            val name = prefs.getString("vario_sound_type", VarioSoundType.CLASSIC.name)
            // Never yields null: an unknown stored name falls to CLASSIC through the catch.
            return try {
                // Если сохранено значение, которого нет в enum,
                // то valueOf(name) кинет исключение, и мы вернем CLASSIC по умолчанию.
                VarioSoundType.valueOf(name ?: VarioSoundType.CLASSIC.name)
            } catch (e: IllegalArgumentException) {
                VarioSoundType.CLASSIC
            }
        }
        set(value) {
            // Read before the write so the change can be detected. Setting null stores CLASSIC.
            val oldType = varioSoundType
            prefs.edit().putString("vario_sound_type", value?.name ?: VarioSoundType.CLASSIC.name).apply()

            // Если не используется кастомная конфигурация и тип изменился,
            // сохраняем таблицу по умолчанию для нового типа
            if (!prefs.getBoolean("has_custom_config", false) && oldType != value && value != null) {
                // Runs after the put, so loadDefaultConfigTable already sees the new type and
                // returns its table. The save sets has_custom_config, so later type changes no
                // longer replace the saved table.
                val defaultNewConfig = loadDefaultConfigTable()
                saveSoundConfigTable(defaultNewConfig) // Это установит has_custom_config = true
            }
        }

    var isZelloVolumeChangeEnabled: Boolean
        get() = prefs.getBoolean("zello_volume_change_enabled", false)
        set(value) = prefs.edit().putBoolean("zello_volume_change_enabled", value).apply()

    /**
     * Получить текущую таблицу конфигурации
     */
    fun getSoundConfigTable(): List<SoundConfig> {
        // This key takes priority. Whenever it decodes, the flag is also written as true, so a
        // read stores a value.
        val jsonString = prefs.getString("sound_config_table", null)
        if (jsonString != null) {
            return try {
                // Если нашли, значит есть пользовательская конфигурация
                setHasCustomConfig(true)
                Json.decodeFromString(SoundConfigTable.serializer(), jsonString).confTable
            } catch (e: Exception) {
                Log.e("SoundPreferences", "Failed to load saved config from KEY_SOUND_CONFIG_TABLE, falling back", e)
                // В случае ошибки, помечаем, что конфигурации нет
                setHasCustomConfig(false)
                // On a decode failure the flag is cleared and the built-in table for the current
                // type is returned. The undecodable string stays stored.
                loadDefaultConfigTable()
            }
        }

        // Reached only when "sound_config_table" is absent. The imported JSON is then used only if
        // the flag is set and the string decodes.
        val hasCustom = prefs.getBoolean("has_custom_config", false)
        if (hasCustom) {
            val customJson = prefs.getString("user_custom_config_table", null)
            if (customJson != null) {
                return try {
                    Json.decodeFromString(SoundConfigTable.serializer(), customJson).confTable
                } catch (e: Exception) {
                    Log.e("SoundPreferences", "Failed to load custom config, using default", e)
                    setHasCustomConfig(false)
                    loadDefaultConfigTable()
                }
            }
        }

        // По умолчанию: таблица для текущего типа звука
        return loadDefaultConfigTable()
    }
    /**
     * Wraps the list in SoundConfigTable and stores it as one JSON string under the key that
     * getSoundConfigTable checks first.
     */
    fun saveSoundConfigTable(value: List<SoundConfig>) {
        val table = SoundConfigTable(value)
        val jsonString = Json.encodeToString(SoundConfigTable.serializer(), table)
        prefs.edit().putString("sound_config_table", jsonString).apply()

        // Сохранённая таблица считается пользовательской конфигурацией
        setHasCustomConfig(true)
    }

    /**
     * Вспомогательный метод для загрузки таблицы по умолчанию
     */
    fun loadDefaultConfigTable(): List<SoundConfig> {
        // TRIPLET has its own table; every other type, including CLASSIC and null, gets the
        // classic one. Both have 16 rows in ascending lift order and share the six sink rows and
        // all frequencies. TRIPLET uses a higher duty from lift 0 upward and longer cycles from
        // 1.5 m/s upward, for example 250 ms against 100 ms at 7.0.
        val jsonString = if ((varioSoundType ?: VarioSoundType.CLASSIC) == VarioSoundType.TRIPLET) {
            """{
            "confTable": [
                {"lift":-7.0,"freq":325,"cycleMs":500,"duty":90},
                {"lift":-5.0,"freq":350,"cycleMs":500,"duty":90},
                {"lift":-4.0,"freq":375,"cycleMs":500,"duty":90},
                {"lift":-3.0,"freq":400,"cycleMs":500,"duty":90},
                {"lift":-2.0,"freq":425,"cycleMs":500,"duty":90},
                {"lift":-1.0,"freq":450,"cycleMs":500,"duty":90},
                {"lift":0.0,"freq":800,"cycleMs":700,"duty":70},
                {"lift":0.25,"freq":850,"cycleMs":600,"duty":70},
                {"lift":0.5,"freq":900,"cycleMs":500,"duty":70},
                {"lift":1.0,"freq":950,"cycleMs":400,"duty":70},
                {"lift":1.5,"freq":1000,"cycleMs":400,"duty":70},
                {"lift":2.0,"freq":1050,"cycleMs":400,"duty":70},
                {"lift":3.0,"freq":1100,"cycleMs":350,"duty":70},
                {"lift":4.0,"freq":1150,"cycleMs":325,"duty":75},
                {"lift":5.0,"freq":1200,"cycleMs":300,"duty":80},
                {"lift":7.0,"freq":1600,"cycleMs":250,"duty":85}
            ]
        }"""
        } else {
            // Default/Classic
            """{
            "confTable": [
                {"lift":-7.0,"freq":325,"cycleMs":500,"duty":90},
                {"lift":-5.0,"freq":350,"cycleMs":500,"duty":90},
                {"lift":-4.0,"freq":375,"cycleMs":500,"duty":90},
                {"lift":-3.0,"freq":400,"cycleMs":500,"duty":90},
                {"lift":-2.0,"freq":425,"cycleMs":500,"duty":90},
                {"lift":-1.0,"freq":450,"cycleMs":500,"duty":90},
                {"lift":0.0,"freq":800,"cycleMs":700,"duty":60},
                {"lift":0.25,"freq":850,"cycleMs":600,"duty":60},
                {"lift":0.5,"freq":900,"cycleMs":500,"duty":60},
                {"lift":1.0,"freq":950,"cycleMs":400,"duty":60},
                {"lift":1.5,"freq":1000,"cycleMs":300,"duty":60},
                {"lift":2.0,"freq":1050,"cycleMs":200,"duty":60},
                {"lift":3.0,"freq":1100,"cycleMs":175,"duty":65},
                {"lift":4.0,"freq":1150,"cycleMs":150,"duty":70},
                {"lift":5.0,"freq":1200,"cycleMs":125,"duty":75},
                {"lift":7.0,"freq":1600,"cycleMs":100,"duty":80}
            ]
        }"""
        }
        return try {
            Json.decodeFromString(SoundConfigTable.serializer(), jsonString).confTable
        } catch (e: Exception) {
            Log.e("SoundPreferences", "Failed to load default config", e)
            // A failed decode of the built-in JSON yields an empty list, so callers must handle a
            // table with no rows.
            emptyList()
        }
    }
    /**
     * Сбросить на стандартную таблицу
     */
    fun resetToDefaultConfig() {
        // Помечаем, что пользовательской конфигурации больше нет
        setHasCustomConfig(false)
        // Удаляем сохраненную пользовательскую таблицу
        prefs.edit().remove("user_custom_config_table").apply()

        // Загружаем и сохраняем конфигурацию по умолчанию
        val defaultTable = loadDefaultConfigTable()
        // Stores the current type's defaults under "sound_config_table", which getSoundConfigTable
        // reads before the imported table.
        saveSoundConfigTable(defaultTable)

        Log.d("SoundPreferences", "Reset to default config table for ${varioSoundType?.name ?: "CLASSIC"}")
    }

    /**
     * Импорт пользовательской таблицы из JSON
     */
    fun importCustomConfig(jsonString: String): Boolean {
        // The JSON is decoded before anything is written, so invalid input returns false and
        // leaves every key unchanged.
        return try {
            val table = Json.decodeFromString(SoundConfigTable.serializer(), jsonString)
            // Сохраняем импортированную строку JSON для возможного восстановления
            // и помечаем, что есть пользовательская конфигурация
            prefs.edit()
                .putString("user_custom_config_table", jsonString)
                .putBoolean("has_custom_config", true)
                .apply()
            // Вызываем saveSoundConfigTable для применения импортированной таблицы
            saveSoundConfigTable(table.confTable)
            // The raw string is kept under "user_custom_config_table", and the decoded rows are
            // re-encoded into the active table.
            Log.d("SoundPreferences", "Imported custom config table with ${table.confTable.size} entries")
            true
        } catch (e: Exception) {
            Log.e("SoundPreferences", "Failed to import config table", e)
            false
        }
    }

    /**
     * Each call commits its own edit, separate from the table write beside it.
     */
    private fun setHasCustomConfig(value: Boolean) {
        prefs.edit().putBoolean("has_custom_config", value).apply()
    }

}
