package com.xc.air3xctaddon

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.IBinder
import android.support.v4.media.session.MediaSessionCompat
import android.util.Log
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.LaunchApp.LaunchActivity
import com.xc.air3xctaddon.RowConfig.soundAttributes
import com.xc.air3xctaddon.RowConfig.soundsDir
import com.xc.air3xctaddon.RowConfig.soundVolume
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.DataStoreHolder
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.database.EventEntity
import com.xc.air3xctaddon.instantlift.VarioService.VarioService
import com.xc.air3xctaddon.notifications.LogMonitorNotificationHelper
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.sound.VolumeType
import com.xc.air3xctaddon.zello.ZelloHandler
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The background engine: a foreground service that listens to XCTrack's broadcasts
 * (org.xcontest.XCTrack.Event.<NAME>, org.xcontest.XCTrack.KeyEvent), the app's own event
 * broadcasts and the media buttons of its MediaSession, and runs the task of every config linked
 * to the event. It keeps the service notification with its vario toggle, bound to VarioService.
 */
class LogMonitorService : Service() {
    @JvmField
    val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    lateinit var notificationHelper: LogMonitorNotificationHelper
    lateinit var zelloHandler: ZelloHandler
    lateinit var telegramBotHelper: TelegramBotHelper

    var varioService: VarioService? = null
    var isVarioBound = false

    /** The bound VarioService, for the notification's vario toggle. */
    val providedValue: VarioService?
        get() = varioService

    /** The player of the running Sound task. */
    var currentMediaPlayer: MediaPlayer? = null

    /** The player of the safe-landing reminder sound. */
    var mediaPlayer: MediaPlayer? = null
    var safeLandingTimeoutJob: Job? = null

    /** Tracklog uploads waiting for the safe-landing dialog to close, and the running uploads. */
    val pendingTracklogUploads = mutableMapOf<String, TracklogUploadInfo>()
    val tracklogUploadJobs = mutableMapOf<String, Job>()

    private var appEventReceiver: AppEventBroadcastReceiver? = null
    private val serviceReceivers = mutableListOf<AppEventBroadcastReceiver>()
    private lateinit var mediaSession: MediaSessionCompat
    private var audioFocusRequest: AudioFocusRequest? = null

    // The VarioService connection (ServiceConnectionDispatcher kind 0).
    private val varioConnection = ServiceConnectionDispatcher(this, 0)

    fun log(message: String) {
        Log.d("LogMonitorService", message)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        DataStoreHolder.init(this)
        SettingsRepository.initialize(this)
        notificationHelper = LogMonitorNotificationHelper(this, ServiceFieldProvider(this, 0))
        notificationHelper.initialize()
        // Location only when it may be used: a location service without the permission is refused.
        val locationGranted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        ServiceCompat.startForeground(
            this, NOTIFICATION_ID, notificationHelper.notificationBuilder.buildNotification(),
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or (if (locationGranted) ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION else 0)
        )
        zelloHandler = ZelloHandler(this) { varioService }
        telegramBotHelper = TelegramBotHelper(this, TelegramBotHelper.BOT_TOKEN, null)
        registerServiceReceivers()
        mediaSession = MediaSessionCompat(this, "LogMonitorService").apply {
            setCallback(MediaButtonCallback(this@LogMonitorService))
            isActive = true
        }
        bindService(Intent(this, VarioService::class.java), varioConnection, Context.BIND_AUTO_CREATE)
        // Every change of the events table registers the event broadcasts again.
        serviceScope.launch { LogMonitorServiceConfigWatcher(this@LogMonitorService)() }
        log("LogMonitorService created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        serviceScope.launch { LogMonitorServiceRefreshFilterWork(this@LogMonitorService)() }
        // A config row's play button: the task of that config runs now, as on its event.
        intent?.getIntExtra(EXTRA_PLAY_CONFIG_ID, -1)?.takeIf { it != -1 }?.let { serviceScope.launch { playConfig(it) } }
        return START_STICKY
    }

    override fun onDestroy() {
        serviceScope.cancel()
        notificationHelper.scope.cancel()
        (serviceReceivers + listOfNotNull(appEventReceiver)).forEach { unregisterReceiver(it) }
        notificationHelper.notificationBuilder.actionReceiver?.let { unregisterReceiver(it) }
        unbindService(varioConnection)
        mediaSession.release()
        currentMediaPlayer?.release()
        mediaPlayer?.release()
        audioFocusRequest?.let { (getSystemService(AUDIO_SERVICE) as AudioManager).abandonAudioFocusRequest(it) }
        log("LogMonitorService destroyed")
        super.onDestroy()
    }

    /** The receivers of the app's own broadcasts: safe landing, tracklog retry and cancel, vario state. */
    private fun registerServiceReceivers() {
        val actions = mapOf(
            AppEventBroadcastReceiver.HANDLER_FINISH_SAFE_LANDING to listOf("FINISH_SAFE_LANDING", "CANCEL_SAFE_LANDING"),
            AppEventBroadcastReceiver.HANDLER_RETRY_TRACKLOG to listOf("RETRY_TRACKLOG_UPLOAD"),
            AppEventBroadcastReceiver.HANDLER_CANCEL_TRACKLOG to listOf("CANCEL_TRACKLOG_UPLOAD"),
            AppEventBroadcastReceiver.HANDLER_VARIO_DETECTION to listOf("VARIO_DETECTION_STARTED", "VARIO_DETECTION_STOPPED")
        )
        for ((handlerId, names) in actions) {
            val receiver = AppEventBroadcastReceiver(this, handlerId)
            val filter = IntentFilter().apply { names.forEach { addAction("com.xc.air3xctaddon.$it") } }
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            serviceReceivers.add(receiver)
        }
    }

    /** Reads the stored events and registers their broadcasts again. */
    suspend fun updateDynamicBroadcastReceiver() {
        LogMonitorServiceEventsReloader(this)()
    }

    /**
     * Registers the event receiver for XCTrack's built-in events and the stored ones, under both
     * XCTrack's action and the app's own (com.xc.air3xctaddon.<NAME>). XCTrack is another app, so
     * the receiver is exported.
     */
    fun applyEvents(events: List<EventEntity>) {
        val names = (MainViewModel.knownEvents.filterIsInstance<EventItem>().map { it.name } + events.map { it.name }).distinct()
        val filter = IntentFilter().apply {
            names.forEach {
                addAction("org.xcontest.XCTrack.Event.$it")
                addAction("com.xc.air3xctaddon.$it")
            }
            addAction("org.xcontest.XCTrack.KeyEvent")
            addAction("com.xc.air3xctaddon.EVENT")
            addAction("com.xc.air3xctaddon.UPDATE_EVENTS")
        }
        appEventReceiver?.let { unregisterReceiver(it) }
        val receiver = AppEventBroadcastReceiver(this, AppEventBroadcastReceiver.HANDLER_APP_EVENT)
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
        appEventReceiver = receiver
        log("Registered ${filter.countActions()} event actions")
    }

    /** Runs the task of every config linked to eventName, in the configs' order. */
    suspend fun processEvent(eventName: String, formatArgs: Any?) {
        val configs = AppDatabase.getDatabase(this).eventConfigDao().getAll().filter { it.event == eventName }
        log("Event '$eventName' (formatArgs=$formatArgs): ${configs.size} config(s)")
        runTasks(configs)
    }

    /** Runs the task of the config with the id [configId] now (a config row's play button). */
    suspend fun playConfig(configId: Int) =
        runTasks(AppDatabase.getDatabase(this).eventConfigDao().getAll().filter { it.eventId == configId })

    /** Runs the configs' tasks in order; a task that fails is logged and the next one runs. */
    private suspend fun runTasks(configs: List<EventConfig>) {
        for (config in configs) {
            try {
                runTask(config)
            } catch (e: Exception) {
                if (e is kotlinx.coroutines.CancellationException) throw e
                log("✗ Task ${config.taskType} for ${config.event} failed: ${e.message}")
                Log.e("LogMonitorService", "Task failed", e)
            }
        }
    }

    private suspend fun runTask(config: EventConfig) {
        log("Running task ${config.taskType} (${config.taskData}) for ${config.event}")
        when (config.taskType) {
            "Sound" -> playSound(config)
            "LaunchApp" -> launchApp(config)
            "ZELLO_PTT" -> zelloHandler.executeZelloPTT(serviceScope, config.event, config.eventId)
            "SendTelegramMessage", "SendTelegramPosition", "SendMessageAndPosition" ->
                telegramBotHelper.runTask(config.taskType.orEmpty(), config.taskData.orEmpty(), config.event) { error ->
                    log("⚠ ${config.taskType} for ${config.event}: $error")
                }
            "ZelloTimeOut" -> LogMonitorServiceTimeoutToast(this, togglePreference("enable_timeout"))()
            "ZelloToggleSound" -> log("Zello sounds enabled: ${togglePreference("play_zello_sounds")}")
            "START_INSTANT_VARIO", "START_VARIO" -> startVario(false)
            "STOP_INSTANT_VARIO", "STOP_VARIO" -> varioService?.stopVarioDetection() ?: log("VarioService not bound")
            "START_STOP_INSTANT_VARIO_TOGGLE" ->
                if (varioService?.isRunning() == true) varioService?.stopVarioDetection() else startVario(true)
            "TOGGLE_WEAKLIFT" -> {
                val dataStore = DataStoreHolder.getDataStore()
                val enabled = !(dataStore.data.first()[booleanPreferencesKey("enable_weak_lift")] ?: false)
                dataStore.edit { LogMonitorServiceWeakLiftSetter(enabled)(it) }
                weakLiftToast(this, enabled)
            }
            "SendMessageAndPositionSafeLanding" -> taskObsoleteToast(this)
            "SafeLandingReporting" -> startSafeLanding(config)
            "ExportTracklog" -> {
                // taskData is the server; the task of that server names the account.
                val serverKey = config.taskData ?: ""
                val userName = findExportTracklogTask(AppDatabase.getDatabase(this), serverKey)?.taskName
                val delaySeconds = SettingsRepository.getTracklogExportConfig(serverKey, userName)?.delaySeconds ?: 15
                val info = TracklogUploadInfo(serverKey, userName, delaySeconds, config.event)
                if (safeLandingTimeoutJob?.isActive == true) {
                    // The upload dialog waits until the safe-landing dialog has closed.
                    pendingTracklogUploads["${serverKey}_${userName ?: "default"}"] = info
                    log("Tracklog upload to $serverKey queued until Safe Landing finishes")
                } else {
                    startTracklogUploadActivity(info)
                }
            }
            else -> log("⚠ No runner for task type ${config.taskType}")
        }
    }

    /** Inverts a Zello switch of the DataStore (both default to on) and returns its new value. */
    private suspend fun togglePreference(name: String): Boolean {
        val key = booleanPreferencesKey(name)
        val dataStore = DataStoreHolder.getDataStore()
        val enabled = !(dataStore.data.first()[key] ?: true)
        dataStore.edit { LogMonitorServicePreferenceSetter(key, enabled)(it) }
        return enabled
    }

    /** Plays the config's sound file with its volume and play count, under transient audio focus. */
    private fun playSound(config: EventConfig) {
        currentMediaPlayer?.release()
        currentMediaPlayer = null
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
            .setAudioAttributes(soundAttributes)
            .setOnAudioFocusChangeListener(AudioFocusListener(this))
            .build()
        audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        audioManager.requestAudioFocus(focusRequest)
        audioFocusRequest = focusRequest
        val player = MediaPlayer()
        currentMediaPlayer = player
        playReminderSound(config.taskData ?: "", config.volumeType, config.volumePercentage, config.playCount, player)
    }

    /**
     * Plays soundFileName on player playCount times at the volume of its volume type; the
     * completion listener starts the repeats and releases the player after the last one.
     */
    fun playReminderSound(soundFileName: String, volumeType: VolumeType, volumePercentage: Int, playCount: Int, player: MediaPlayer) {
        val path = java.io.File(soundsDir(this), soundFileName).absolutePath
        try {
            val volume = soundVolume(this, volumeType, volumePercentage)
            player.setAudioAttributes(soundAttributes)
            player.setDataSource(path)
            player.prepare()
            player.setVolume(volume, volume)
            player.setOnCompletionListener(PlaybackCompletionListener(Ref.IntRef().apply { element = 1 }, playCount, player, path, volume, soundFileName, this))
            player.setOnErrorListener(MediaErrorListener(this, soundFileName, player))
            player.start()
            log("Started playback 1/$playCount for: $soundFileName")
        } catch (e: Exception) {
            log("✗ Error playing $soundFileName: ${e.message}")
            player.release()
            if (player == currentMediaPlayer) currentMediaPlayer = null
        }
    }

    /** Starts the app of a LaunchApp task; LaunchActivity brings XCTrack back when it runs in the background. */
    private fun launchApp(config: EventConfig) {
        val intent = Intent(this, LaunchActivity::class.java)
            .putExtra("packageName", config.taskData)
            .putExtra("launchInBackground", config.launchInBackground)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        startActivity(intent)
    }

    /** Starts the vario detection when Instant Lift and Vario Sound is enabled. */
    private suspend fun startVario(fromToggle: Boolean) {
        if (DataStoreHolder.getDataStore().data.first()[SettingsRepository.ENABLE_INSTANT_LIFT_VARIO_KEY] != true) {
            if (fromToggle) LogMonitorServiceVarioToastAlt(this)() else LogMonitorServiceVarioToast(this)()
            return
        }
        val vario = varioService
        if (vario != null) {
            vario.startVarioDetection()
        } else {
            startService(Intent(this, VarioService::class.java).setAction(VarioService.ACTION_START_VARIO))
        }
    }

    /** Sends an SMS of the safe-landing report, with the position's map link when there is one. */
    fun sendSms(phoneNumbers: ArrayList<String>, message: String, latitude: Double?, longitude: Double?) {
        val (sent, result) = SmsHelper(this).sendSmsToNumbers(phoneNumbers, message, latitude, longitude)
        log("${if (sent) "✓" else "✗"} SMS: $result")
    }

    /** Shows the vario state in the service notification. */
    fun updateVarioNotification(active: Boolean) {
        notificationHelper.notificationBuilder.varioActive = active
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager)
            .notify(NOTIFICATION_ID, notificationHelper.notificationBuilder.buildNotification())
    }

    companion object {
        const val NOTIFICATION_ID = 1

        /** The start intent's extra with the id of the config whose task runs now. */
        const val EXTRA_PLAY_CONFIG_ID = "play_config_id"

        @JvmStatic
        fun updateDynamicEvents(service: LogMonitorService, events: List<EventEntity>) = service.applyEvents(events)

        @JvmStatic
        fun onVarioStateChanged(service: LogMonitorService, running: Boolean) {
            service.log("Vario running: $running")
            service.updateVarioNotification(running)
        }
    }
}
