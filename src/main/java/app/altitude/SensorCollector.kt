/*
 * Registers the device accelerometer, gyroscope and barometer with the Android SensorManager and
 * turns their callbacks into three Kotlin shared flows: paired accelerometer/gyroscope readings,
 * barometer readings, and combined readings that also carry the latest pressure. No data arrives
 * until startCollection runs; it resets the counters, registers the listeners and marks the
 * collector active, while stopCollection unregisters them and logs final statistics.
 * onSensorChanged caches the newest value of each sensor in private fields, then calls the emit
 * helpers, which gate each stream by a minimum interval and count emitted and dropped samples.
 * Arrival times of accelerometer and barometer events are kept in one-second windows to estimate
 * their event rates.
 */
package app.altitude

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import android.util.Log
import com.xc.air3xctaddon.instantlift.VarioService.VarioService.Companion.info
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Acts as its own SensorEventListener, so the same instance is passed to every registerListener
 * call and a single unregisterListener(this) detaches all three sensors at once.
 */
class SensorCollector(private val context: Context) : SensorEventListener {
    
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Each default sensor is null on devices without that hardware; startCollection and
     * isSensorAvailable test these nulls.
     */
    val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    val gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    val barometer = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
    /**
     * replay = 1 lets a collector that subscribes late receive the most recent reading at once;
     * with DROP_OLDEST a full buffer discards the oldest unread value rather than suspending, so
     * tryEmit can be called from the sensor callback without blocking it.
     */
    private val _combinedFlow = MutableSharedFlow<SensorReading>(
        replay = 1, 
        extraBufferCapacity = 1000,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    
    /**
     * Read-only view handed to consumers; only this class emits into _combinedFlow.
     */
    val combinedStream: Flow<SensorReading> = _combinedFlow.asSharedFlow()
    
    // Separate IMU stream for pure acceleration and gyroscope data
    private val _imuFlow = MutableSharedFlow<ImuReading>(
        replay = 1, 
        extraBufferCapacity = 1000,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    // Separate barometer stream with a smaller buffer
    private val _barometerFlow = MutableSharedFlow<BarometerReading>(
        replay = 1,
        extraBufferCapacity = 500,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    
    val barometerStream: Flow<BarometerReading> = _barometerFlow.asSharedFlow()
    
    // Latest sensor values
    private var latestAccelerometerValues = FloatArray(3)
    /**
     * Overwritten by every event of the matching type and read by the emit helpers; latestPressure
     * stays 0 until the first barometer event, so combined readings before then carry 0 pressure.
     */
    private var latestGyroscopeValues = FloatArray(3)
    private var latestPressure = 0f
    
    // Timestamps for accelerometer and gyroscope
    private var lastAccelerometerTimestamp = 0L
    /**
     * Hold event timestamps converted to milliseconds, not wall-clock time; emitImuReading
     * compares the two to pair accelerometer and gyroscope samples.
     */
    private var lastGyroscopeTimestamp = 0L
    
    // Flags to track if we have readings
    private var hasAccelerometerReading = false
    /**
     * Set by the first event of each type after a reset; the IMU stream stays silent until both
     * are true.
     */
    private var hasGyroscopeReading = false
    
    // Track if sensor collection is currently active
    var isCollecting = false
        private set
    
    /**
     * Hold SystemClock.elapsedRealtime() milliseconds of each arrival rather than sensor event
     * timestamps; onSensorChanged trims entries older than timeWindowMs, so each list covers at
     * most the last second.
     */
    private val accelerometerTimestamps = mutableListOf<Long>()
    private val barometerTimestamps = mutableListOf<Long>()
    
    // Rate limiting: time of the last emission on each stream
    private var lastImuEmitNanos = 0L
    /**
     * Start at zero, so the first emission on each stream passes its interval check because time
     * since boot exceeds the interval; each is updated only when tryEmit succeeds, and
     * resetCounters leaves them as they are.
     */
    private var lastBarometerEmitNanos = 0L
    private var lastCombinedEmitNanos = 0L
    
    // Event counters to track data flow
    var accelerometerEventCount = 0L
        private set
    var gyroscopeEventCount = 0L
        private set
    var barometerEventCount = 0L
        private set
    /**
     * Event counts rise on every callback of that sensor type before any gating, while emitted
     * counts rise only when tryEmit succeeds.
     */
    var emittedImuCount = 0L
        private set
    var emittedBarometerCount = 0L
        private set
    var emittedCombinedCount = 0L
        private set
    
    // Track dropped samples due to rate limiting or buffer overflow
    var droppedImuCount = 0L
        private set
    /**
     * The three dropped counts include samples held back by the minimum-interval gate and failed
     * tryEmit calls; IMU pairs skipped because their timestamps differ by more than 5 ms are not
     * counted anywhere.
     */
    var droppedBarometerCount = 0L
        private set
    var droppedCombinedCount = 0L
        private set
    
    // Time window for frequency calculation (1 second)
    private val timeWindowMs = 1000L
    
    /**
     * Reports only whether the device returned a default sensor of that type; any other type
     * constant yields false, even for sensors the device has.
     */
    fun isSensorAvailable(sensorType: Int): Boolean {
        return when (sensorType) {
            Sensor.TYPE_ACCELEROMETER -> accelerometer != null
            Sensor.TYPE_GYROSCOPE -> gyroscope != null
            Sensor.TYPE_PRESSURE -> barometer != null
            else -> false
        }
    }
    
    /**
     * Clears counters, rate windows and the have-reading flags, so IMU output after a restart
     * waits for fresh readings from both sensors; cached sensor values and last-emit times carry
     * over from the previous session.
     */
    private fun resetCounters() {
        accelerometerEventCount = 0L
        gyroscopeEventCount = 0L
        barometerEventCount = 0L
        emittedImuCount = 0L
        emittedBarometerCount = 0L
        emittedCombinedCount = 0L
        droppedImuCount = 0L
        droppedBarometerCount = 0L
        droppedCombinedCount = 0L
        
        accelerometerTimestamps.clear()
        barometerTimestamps.clear()
        hasAccelerometerReading = false
        hasGyroscopeReading = false
    }
    

    
    /**
     * Throws when the accelerometer or gyroscope is absent or when fewer than two registrations
     * succeed; every failure path unregisters whatever was already registered and leaves
     * isCollecting false before rethrowing.
     */
    fun startCollection() {
        // isCollecting is true only after a successful start, so a second call returns here
        // instead of registering the listeners twice.
        if (isCollecting) {
            info("SensorManager", "Sensor collection already started")
            return
        }
        
        try {
            // Reset event counters when starting fresh
            resetCounters()
            
            // Check if the app has the HIGH_SAMPLING_RATE_SENSORS permission
            val hasHighSamplingPermission = context.checkSelfPermission(android.Manifest.permission.HIGH_SAMPLING_RATE_SENSORS) == PackageManager.PERMISSION_GRANTED
            // The fallback SENSOR_DELAY_GAME is a predefined delay constant, not a microsecond
            // value; registerListener accepts either form in the same parameter.
            info("SensorManager", "HIGH_SAMPLING_RATE_SENSORS permission: $hasHighSamplingPermission")
            
            // Use appropriate sampling delay based on permission
            val samplingRateMicroseconds = if (hasHighSamplingPermission) {
                // 8000 µs = 8 ms = 125 Hz
                8000
            } else {
                // Without permission, use the game rate
                SensorManager.SENSOR_DELAY_GAME
            }
            
            // Counts successful registrations across all three sensors; the start threshold below
            // depends on it.
            var successCount = 0
            
            // Register accelerometer listener
            if (accelerometer != null) {
                // The max frequency shown is 1,000,000 / minDelay, e.g. a minDelay of 2500 µs
                // gives 400 Hz; a minDelay of 0 is printed as 0 Hz instead of dividing by zero.
                info("SensorManager", "Accelerometer minDelay: ${accelerometer.minDelay} \u00b5s, max frequency: ${if (accelerometer.minDelay > 0) 1_000_000f / accelerometer.minDelay else 0f} Hz")
                val success = sensorManager.registerListener(this, accelerometer, samplingRateMicroseconds)
                if (success) {
                    // The label only recognises the 8000 µs value, so any other setting is
                    // reported as GAME.
                    val rateDescription = if (samplingRateMicroseconds == 8000) {
                        "8000 \u00b5s (125 Hz)"
                    } else {
                        "GAME"
                    }
                    info("SensorManager", "\u2713 Registered accelerometer: ${accelerometer.name}, Rate=${rateDescription}")
                    successCount++
                } else {
                    Log.e("SensorManager", "\u2717 Failed to register accelerometer")
                }
            } else {
                Log.e("SensorManager", "\u2717 Accelerometer not available")
                // Thrown inside the try, so the generic catch below unregisters and rethrows it.
                throw IllegalStateException("Accelerometer not available")
            }
            
            // Register gyroscope listener  
            if (gyroscope != null) {
                info("SensorManager", "Gyroscope minDelay: ${gyroscope.minDelay} \u00b5s, max frequency: ${if (gyroscope.minDelay > 0) 1_000_000f / gyroscope.minDelay else 0f} Hz")
                val success = sensorManager.registerListener(this, gyroscope, samplingRateMicroseconds)
                if (success) {
                    successCount++
                    val rateDescription = if (samplingRateMicroseconds == 8000) {
                        "8000 \u00b5s (125 Hz)"
                    } else {
                        "GAME"
                    }
                    info("SensorManager", "\u2713 Registered gyroscope: ${gyroscope.name}, Rate=${rateDescription}")
                } else {
                    Log.e("SensorManager", "\u2717 Failed to register gyroscope")
                }
            } else {
                Log.e("SensorManager", "\u2717 Gyroscope not available")
                throw IllegalStateException("Gyroscope not available")
            }
            
            // Register barometer listener at highest available rate
            if (barometer != null) {
                info("SensorManager", "Barometer minDelay: ${barometer.minDelay} \u00b5s, max frequency: ${if (barometer.minDelay > 0) 1_000_000f / barometer.minDelay else 0f} Hz")
                // The barometer always uses SENSOR_DELAY_FASTEST regardless of the permission;
                // emitBarometerReading thins its output to at most one reading per 10 ms.
                val success = sensorManager.registerListener(this, barometer, SensorManager.SENSOR_DELAY_FASTEST)
                if (success) {
                    successCount++
                    info("SensorManager", "\u2713 Registered barometer: ${barometer.name}, Rate=FASTEST")
                } else {
                    Log.e("SensorManager", "\u2717 Failed to register barometer")
                }
            } else {
                // A missing barometer is only logged; collection can still start with the other
                // two sensors.
                Log.e("SensorManager", "\u2717 Barometer not available")
            }
            
            // Both IMU sensors must exist to reach this point, so two successes are enough:
            // accelerometer and gyroscope registered with a failed barometer gives 2 and starts,
            // and so does a failed accelerometer with gyroscope and barometer registered, which
            // then produces no IMU or combined readings.
            if (successCount >= 2) { // At least two sensors registered
                isCollecting = true
                info("SensorManager", "Sensor collection started successfully. Registered $successCount/3 sensors.")
            } else {
                throw IllegalStateException("Failed to register required sensors. Registered: $successCount/3")
            }
        } catch (e: SecurityException) {
            Log.e("SensorManager", "Failed to start sensor collection: Missing HIGH_SAMPLING_RATE_SENSORS permission", e)
            // Unregistering this listener removes all of its sensors, undoing any partial
            // registration before the exception reaches the caller.
            sensorManager.unregisterListener(this)
            isCollecting = false
            throw e
        } catch (e: Exception) {
            Log.e("SensorManager", "Failed to start sensor collection", e)
            sensorManager.unregisterListener(this)
            isCollecting = false
            throw e
        }
    }
    
    /**
     * Frequencies are computed after unregistering from the last timestamp windows, which are
     * cleared only on the next start, so the frequency getters keep returning these final values.
     */
    fun stopCollection() {
        if (!isCollecting) {
            info("SensorManager", "Sensor collection already stopped")
            return
        }
        
        sensorManager.unregisterListener(this)
        isCollecting = false
        val finalImuFreq = getAccelerometerFrequency()
        val finalBaroFreq = getBarometerFrequency()
        info("SensorManager", "Sensor collection stopped. Final stats - Accel events: $accelerometerEventCount, Gyro events: $gyroscopeEventCount, Baro events: $barometerEventCount, " +
             "Emitted IMU: $emittedImuCount, Emitted Barometer: $emittedBarometerCount, Emitted Combined: $emittedCombinedCount, " +
             "Dropped IMU: $droppedImuCount, Dropped Barometer: $droppedBarometerCount, Dropped Combined: $droppedCombinedCount, " +
             "IMU Frequency: $finalImuFreq Hz, Barometer Frequency: $finalBaroFreq Hz")
    }
    
    /**
     * Routes each event by sensor type, refreshes the cached value and then tries the emissions;
     * exceptions are caught and logged so a failing event does not escape the callback, and a null
     * event is only logged.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        event?.let { sensorEvent ->
            try {
                // e.g. an event timestamp of 5,123,456,789 ns becomes 5123 ms; this value goes
                // into readings and the IMU pairing check, while systemTimeMs feeds only the rate
                // windows.
                val currentTimeMs = sensorEvent.timestamp / 1000000 // Convert nanoseconds to milliseconds
                val systemTimeMs = SystemClock.elapsedRealtime()
                
                when (sensorEvent.sensor.type) {
                    Sensor.TYPE_ACCELEROMETER -> {
                        // Values are cloned because the framework may reuse the event's array
                        // after the callback returns.
                        accelerometerEventCount++
                        latestAccelerometerValues = sensorEvent.values.clone()
                        lastAccelerometerTimestamp = currentTimeMs
                        hasAccelerometerReading = true
                        accelerometerTimestamps.add(systemTimeMs)
                        
                        // Clean up old timestamps (keep only the time window)
                        val currentTime = systemTimeMs
                        // At 10,000 ms, every entry below 9,000 ms is removed, so the window spans
                        // at most one second.
                        accelerometerTimestamps.removeAll { it < (currentTime - timeWindowMs) }
                        
                        // Log every 100th accelerometer event
                        if (accelerometerEventCount % 100 == 1L) {
                            // The test % 100 == 1 logs the 1st, 101st, 201st and later events,
                            // each with the current window frequency.
                            val frequency = getAccelerometerFrequency()
                            info("SensorManager", "Accelerometer event #$accelerometerEventCount: [${sensorEvent.values[0]}, ${sensorEvent.values[1]}, ${sensorEvent.values[2]}], Frequency: $frequency Hz")
                        }
                        
                        // Try to emit both streams when accelerometer updates
                        emitImuReading(currentTimeMs)
                        // Both emitters run on each accelerometer event with separate interval
                        // gates, so one may emit while the other drops.
                        emitCombinedReading(currentTimeMs)
                    }
                    Sensor.TYPE_GYROSCOPE -> {
                        // Gyroscope arrivals are not recorded in a time window, so no gyroscope
                        // rate is computed; the event only refreshes the cache and tries the IMU
                        // stream.
                        gyroscopeEventCount++
                        latestGyroscopeValues = sensorEvent.values.clone()
                        lastGyroscopeTimestamp = currentTimeMs
                        hasGyroscopeReading = true
                        
                        // Log every 100th gyroscope event
                        if (gyroscopeEventCount % 100 == 1L) {
                            info("SensorManager", "Gyroscope event #$gyroscopeEventCount: [${sensorEvent.values[0]}, ${sensorEvent.values[1]}, ${sensorEvent.values[2]}]")
                        }
                        
                        // Try to emit the IMU stream when gyroscope updates
                        emitImuReading(currentTimeMs)
                        // No combined reading with gyroscope alone - wait for accelerometer
                    }
                    Sensor.TYPE_PRESSURE -> {
                        // values[0] is atmospheric pressure in hPa, as defined for the Android
                        // pressure sensor.
                        barometerEventCount++
                        latestPressure = sensorEvent.values[0]
                        barometerTimestamps.add(systemTimeMs)
                        
                        // Clean up old timestamps (keep only the time window)
                        val currentTime = systemTimeMs
                        // Same one-second trimming as the accelerometer window.
                        barometerTimestamps.removeAll { it < (currentTime - timeWindowMs) }
                        
                        // Log every 10th barometer event
                        if (barometerEventCount % 10 == 1L) {
                            val frequency = getBarometerFrequency()
                            info("SensorManager", "Barometer event #$barometerEventCount: ${sensorEvent.values[0]} hPa, Frequency: $frequency Hz")
                        }
                        
                        // Try to emit barometer reading
                        emitBarometerReading(currentTimeMs)
                    }
                    else -> {
                        info("SensorManager", "Unexpected sensor type: ${sensorEvent.sensor.type}")
                    }
                }
            } catch (e: Exception) {
                // The sensor type is logged so that failures can be traced to one of the three
                // branches.
                Log.e("SensorManager", "Error processing sensor event: ${sensorEvent.sensor.type}", e)
            }
        } ?: info("SensorManager", "Received null sensor event")
    }
    
    /**
     * Emits only when both sensors have reported since the last start and their latest event
     * timestamps lie within 5 ms of each other: accelerometer at 2000 ms with gyroscope at 2004 ms
     * passes, with 2006 ms it is skipped silently. Passing pairs then face the 8 ms gate.
     */
    private fun emitImuReading(currentTimeMs: Long) {
        if (hasAccelerometerReading && hasGyroscopeReading) {
            // Only emit if we have recent data from both sensors
            val timeDiffMs = kotlin.math.abs(lastAccelerometerTimestamp - lastGyroscopeTimestamp)
            if (timeDiffMs <= 5) { // Within 5ms tolerance
                // Rate limiting: ensure minimum 8 ms between emissions
                val nowNanos = android.os.SystemClock.elapsedRealtimeNanos()
                // e.g. last emission at 1,000,000,000 ns and now 1,006,000,000 ns gives 6 ms,
                // under 8 ms, so the sample is dropped; lastImuEmitNanos is unchanged, so a sample
                // at 1,009,000,000 ns passes. This caps the stream near 125 Hz.
                if (nowNanos - lastImuEmitNanos < 8_000_000L) {
                    droppedImuCount++
                    return // Drop sample to maintain the rate limit
                }
                
                try {
                    // copyOf gives each reading its own arrays instead of sharing the cached ones.
                    val imuReading = ImuReading(
                        timestamp = currentTimeMs,
                        accelerometerValues = latestAccelerometerValues.copyOf(),
                        gyroscopeValues = latestGyroscopeValues.copyOf()
                    )
                    
                    // tryEmit never suspends, which suits the sensor callback; a false result is
                    // counted as a drop and logged on the 1st, 101st and later drops.
                    val emitSuccess = _imuFlow.tryEmit(imuReading)
                    if (emitSuccess) {
                        emittedImuCount++
                        lastImuEmitNanos = nowNanos
                        if (emittedImuCount % 20 == 1L) { // Log every 20th emission
                            info("SensorManager", "\u2713 Emitted IMU reading #$emittedImuCount (dropped: $droppedImuCount): Acc=[${"%.3f".format(latestAccelerometerValues[0])}, ${"%.3f".format(latestAccelerometerValues[1])}, ${"%.3f".format(latestAccelerometerValues[2])}], Gyro=[${"%.3f".format(latestGyroscopeValues[0])}, ${"%.3f".format(latestGyroscopeValues[1])}, ${"%.3f".format(latestGyroscopeValues[2])}], Frequency=${getAccelerometerFrequency()} Hz")
                        }
                    } else {
                        droppedImuCount++
                        if (droppedImuCount % 100 == 1L) { // Log every 100th drop
                            Log.w("SensorManager", "IMU flow buffer handling backpressure - dropped $droppedImuCount readings so far")
                        }
                    }
                } catch (e: Exception) {
                    Log.e("SensorManager", "Error emitting IMU reading", e)
                }
            }
        }
    }

    /**
     * Called only from barometer events, after latestPressure has been set, so it needs no
     * have-reading check. The 10 ms gate caps output near 100 Hz: events arriving every 4 ms at 0,
     * 4, 8 and 12 ms emit at 0 and 12 ms, one in every three.
     */
    private fun emitBarometerReading(currentTimeMs: Long) {
        // Rate limiting: ensure minimum 10ms between emissions for 100Hz barometer operation
        val nowNanos = android.os.SystemClock.elapsedRealtimeNanos()
        if (nowNanos - lastBarometerEmitNanos < 10_000_000L) {
            droppedBarometerCount++
            return // Drop sample to maintain 100Hz rate
        }
        
        try {
            val barometerReading = BarometerReading(
                timestamp = currentTimeMs,
                pressure = latestPressure
            )
            
            // Success raises emittedBarometerCount and moves the gate forward; failure is counted
            // and logged on the 1st, 51st and later drops.
            val emitSuccess = _barometerFlow.tryEmit(barometerReading)
            if (emitSuccess) {
                emittedBarometerCount++
                lastBarometerEmitNanos = nowNanos
                if (emittedBarometerCount % 10 == 1L) { // Log every 10th emission
                    info("SensorManager", "\u2713 Emitted Barometer reading #$emittedBarometerCount (dropped: $droppedBarometerCount): Pressure=${"%.1f".format(latestPressure)} hPa, Frequency=${getBarometerFrequency()} Hz")
                }
            } else {
                droppedBarometerCount++
                if (droppedBarometerCount % 50 == 1L) { // Log every 50th drop
                    Log.w("SensorManager", "Barometer flow buffer handling backpressure - dropped $droppedBarometerCount readings so far")
                }
            }
        } catch (e: Exception) {
            Log.e("SensorManager", "Error emitting barometer reading", e)
        }
    }

    /**
     * Called only from accelerometer events and gated at 8 ms independently of the IMU stream. The
     * size test passes for any non-empty cached arrays and does not check hasGyroscopeReading, so
     * a reading carries whatever gyroscope values are cached, the initial zeros before any
     * gyroscope event.
     */
    private fun emitCombinedReading(currentTimeMs: Long) {
        if (latestAccelerometerValues.size > 0 && latestGyroscopeValues.size > 0) {
            // Rate limiting: ensure minimum 8 ms between emissions
            val nowNanos = android.os.SystemClock.elapsedRealtimeNanos()
            if (nowNanos - lastCombinedEmitNanos < 8_000_000L) {
                droppedCombinedCount++
                return // Drop sample to maintain the rate limit
            }
            
            try {
                val reading = SensorReading(
                    timestamp = currentTimeMs,
                    accelerometerValues = latestAccelerometerValues.copyOf(),
                    gyroscopeValues = latestGyroscopeValues.copyOf(),
                    pressure = latestPressure
                )
                
                val emitSuccess = _combinedFlow.tryEmit(reading)
                if (emitSuccess) {
                    emittedCombinedCount++
                    lastCombinedEmitNanos = nowNanos
                    if (emittedCombinedCount % 20 == 1L) { // Log every 20th emission
                        info("SensorManager", "\u2713 Emitted combined sensor reading #$emittedCombinedCount (dropped: $droppedCombinedCount)")
                    }
                } else {
                    // Failed combined emissions are counted but not logged.
                    droppedCombinedCount++
                    // No additional logging here - handled by individual IMU and barometer streams
                }
            } catch (e: Exception) {
                Log.e("SensorManager", "Error emitting combined sensor reading", e)
            }
        }
    }
    
    /**
     * Estimates rate as intervals divided by span: 126 arrivals from 9,000 to 10,000 ms give 125 /
     * 1.0 s = 125 Hz. Fewer than two entries, or all entries in the same millisecond, return 0.
     */
    fun getAccelerometerFrequency(): Float {
        if (accelerometerTimestamps.size < 2) return 0f
        val timeSpanSeconds = (accelerometerTimestamps.last() - accelerometerTimestamps.first()) / 1000f
        return if (timeSpanSeconds > 0) (accelerometerTimestamps.size - 1).toFloat() / timeSpanSeconds else 0f
    }
    
    /**
     * Same calculation over the barometer window; e.g. 21 arrivals spanning 1000 ms give 20 Hz.
     */
    fun getBarometerFrequency(): Float {
        if (barometerTimestamps.size < 2) return 0f
        val timeSpanSeconds = (barometerTimestamps.last() - barometerTimestamps.first()) / 1000f
        return if (timeSpanSeconds > 0) (barometerTimestamps.size - 1).toFloat() / timeSpanSeconds else 0f
    }
    
    /**
     * Only logs; status codes not matched below produce just the first line, and collection and
     * emission are unaffected.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        val sensorName = sensor?.name ?: "Unknown"
        info("SensorManager", "Sensor accuracy changed: $sensorName, Accuracy=$accuracy")
        
        when (accuracy) {
            SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> {
                info("SensorManager", "$sensorName has high accuracy")
            }
            SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> {
                info("SensorManager", "$sensorName has medium accuracy")
            }
            SensorManager.SENSOR_STATUS_ACCURACY_LOW -> {
                Log.w("SensorManager", "$sensorName has low accuracy")
            }
            SensorManager.SENSOR_STATUS_UNRELIABLE -> {
                Log.w("SensorManager", "$sensorName is unreliable")
            }
        }
    }
}
