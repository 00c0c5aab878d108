package app.altitude

import android.content.Context
import android.os.SystemClock
import android.util.Log
import com.xc.air3xctaddon.instantlift.data.preferences.CalibrationPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import kotlin.math.pow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Not safe for concurrent callers: processReading mutates unsynchronised lists and fields, so one
 * thread should feed it. Only weakLiftHistory is a concurrent deque, as the weak-lift sound reads it
 * from its own thread.
 */
class PressureProcessor(context: Context?) {

    private var firstAlpha = 0.07f  // for first filter
    private var secondAlpha = 0.05f  // for second filter
    private val seaLevelPressure = 1013.25f

    // Exponential filters for altitude smoothing
    private val firstFilter = ExponentialFilter()
    private val secondFilter = ExponentialFilter()

    // Track first reading specifically
    private var firstReading = true

    internal val recentReadings = LinkedList<PressureReading>()
    private val filteredAltitudes = LinkedList<FilteredAltitudeReading>()
    private val firstVerticalSpeeds = LinkedList<Pair<Long, Float>>()
    private val secondVerticalSpeeds = LinkedList<Pair<Long, Float>>()
    private val weakLiftHistory = java.util.concurrent.ConcurrentLinkedDeque<Pair<Long, Float>>()

    /**
     * With replay 0, a late subscriber sees nothing until the next accepted reading. When 10
     * states are buffered and a subscriber is slow, tryEmit returns false and that state is
     * dropped.
     */
    private val altitudeChannel = MutableSharedFlow<PressureState>(
        replay = 0,
        extraBufferCapacity = 10
    )

    val altitudeFlow: SharedFlow<PressureState> = altitudeChannel.asSharedFlow()

    private val firstWindowSeconds = 0.2f
    private val secondWindowSeconds = 0.3f

    // Offset that turns reading timestamps into wall-clock time for log output
    private val clockOffset: Lazy<Long> = lazy { System.currentTimeMillis() - SystemClock.elapsedRealtime() }

    private var lastTimestamp: Long = 0
    private var lastFirstAltitude: Float = 0f
    private var lastSecondAltitude: Float = 0f
    private var lastAltitude: Float = 0f

    // Separate window for weak lift detection
    private val weakLiftWindowSeconds = 0.3f  // Fixed 300ms window for weak lift

    companion object {
        // Helper function for weak lift to use arithmetic mean in a time window
        private fun averageInWindow(
            list: LinkedList<Pair<Long, Float>>,
            windowSeconds: Float,
            now: Long
        ): Float {
            // An empty list or window gives 0, which looks the same as a true zero average. With
            // now=1000 and a 0.2 s window, entries from 800 onwards count, 800 included.
            if (list.isEmpty()) return 0f
            val windowStart = now - (windowSeconds * 1000).toLong()
            val valuesInWindow = list.filter { it.first >= windowStart }.map { it.second }
            if (valuesInWindow.isEmpty()) return 0f
            return valuesInWindow.average().toFloat()
        }
    }

    // Compute time-based filtered altitude for weak lift in a small window before now
    fun weakLiftSmoothedAltitude(now: Long): Float? {
        val windowStart = now - (weakLiftWindowSeconds * 1000).toLong()
        val pointsInWindow = filteredAltitudes.filter { it.timestamp in windowStart..now }
            .sortedBy { it.timestamp }

        // One point cannot be smoothed, so this returns null rather than a raw altitude.
        if (pointsInWindow.size < 2) return null

        // Simple time-based weighted average (simple exponential time constant)
        val alpha = 0.3f // time constant for weak lift smoothing
        var s = pointsInWindow.first().filteredAltitude
        for (p in pointsInWindow.drop(1)) {
            // The step ignores the spacing between points. For 100 m then 101 m the result is
            // 0.3*101 + 0.7*100 = 100.3 m.
            s = alpha * p.filteredAltitude + (1 - alpha) * s
        }
        return s
    }

    fun processReading(reading: PressureReading) {
        try {
            recentReadings.add(reading)
            if (recentReadings.size > 30) recentReadings.removeFirst()

            // Zero pressure would give the full 44330 m, so the previous altitude is reused
            // instead.
            val altitude = if (reading.pressure != 0f) {
                // Standard-atmosphere formula from pressure in hPa. 1013.25 hPa gives 0 m and 900
                // hPa gives about 989 m.
                44330.766f * (1f - (reading.pressure / seaLevelPressure).pow(0.190284f))
            } else lastAltitude

            // The first reading after construction or reset has delta 0.
            val deltaTime = if (lastTimestamp == 0L) 0L else reading.timestamp - lastTimestamp
            // Readings under 25 ms after the last accepted one are dropped before the filters or
            // lastTimestamp change, so the next delta is measured from the last accepted reading.
            if (deltaTime in 1..24) {
                MathUtils.log("PressureProcessor", "Skipping reading due to short deltaTime: ${deltaTime}ms")
                return
            }

            var firstFiltered = 0f
            var secondFiltered = 0f
            var firstVario = 0f
            var secondVario = 0f

            // Special handling for dual filters with first reading
            if (deltaTime != 0L && !firstReading) {
                // Normal operation - update both filters and calculate velocities
                firstFiltered = firstFilter.update(altitude.toDouble()).toFloat()
                secondFiltered = secondFilter.update(altitude.toDouble()).toFloat()
                val actualDt = deltaTime / 1000f

                // First filter vario
                val firstDelta = firstFiltered - lastFirstAltitude
                // Example: a rise of 0.5 m over 0.05 s is 10 m/s. Anything beyond ±15 m/s is held
                // at the limit.
                firstVario = MathUtils.clamp(firstDelta / actualDt, -15.0f, 15.0f)

                // Second filter vario
                val secondDelta = secondFiltered - lastSecondAltitude
                secondVario = MathUtils.clamp(secondDelta / actualDt, -15.0f, 15.0f)

                // Update last values
                lastFirstAltitude = firstFiltered
                lastSecondAltitude = secondFiltered
            } else {
                // First reading - just initialize filters without calculating velocities
                firstFiltered = firstFilter.update(altitude.toDouble()).toFloat()
                secondFiltered = secondFilter.update(altitude.toDouble()).toFloat()
                // Seeds the previous values so the next reading's vario is measured from this
                // reading. A later reading with a duplicate timestamp also lands here and reports
                // zero vario.
                lastFirstAltitude = firstFiltered
                lastSecondAltitude = secondFiltered

                // Mark that we've seen the first reading
                firstReading = false
            }

            lastTimestamp = reading.timestamp

            // The weak-lift smoothing reads only these entries, so its 300 ms window must fit
            // inside the last 30 accepted readings.
            filteredAltitudes.add(FilteredAltitudeReading(firstFiltered, reading.timestamp))
            if (filteredAltitudes.size > 30) filteredAltitudes.removeFirst()

            firstVerticalSpeeds.add(Pair(reading.timestamp, firstVario))
            // Keeps 50 entries. Only the last 0.2 s or 0.3 s of them feed the averages.
            while (firstVerticalSpeeds.size > 50) firstVerticalSpeeds.removeFirst()

            secondVerticalSpeeds.add(Pair(reading.timestamp, secondVario))
            while (secondVerticalSpeeds.size > 50) secondVerticalSpeeds.removeFirst()

            // Calculate running averages with their own time windows
            val firstAverage = averageInWindow(firstVerticalSpeeds, firstWindowSeconds, reading.timestamp)
            val secondAverage = averageInWindow(secondVerticalSpeeds, secondWindowSeconds, reading.timestamp)

            // Calculate weak lift value - time-based simple filter over its own window
            val weakLiftValue = weakLiftSmoothedAltitude(reading.timestamp)
            weakLiftValue?.let {
                weakLiftHistory.add(Pair(reading.timestamp, it))
                // Also bounds how far back compareAltitudes can look. A start time older than the
                // oldest of these 50 entries yields null.
                while (weakLiftHistory.size > 50) weakLiftHistory.removeFirst()
            }

            val state = PressureState(
                pressure = reading.pressure,
                altitude = altitude,
                firstFilteredAltitude = firstFiltered,
                secondFilteredAltitude = secondFiltered,
                firstVerticalSpeed = firstVario,
                secondVerticalSpeed = secondVario,
                timestamp = reading.timestamp,
                initialSmoothedVSpeed = firstAverage,
                followingSmoothedVSpeed = secondAverage,
                weakLiftSmoothedAltitude = weakLiftValue
            )

            // Updated only for an accepted reading, so a zero-pressure reading repeats the last
            // accepted altitude.
            lastAltitude = altitude
            altitudeChannel.tryEmit(state)

            val weakLiftStr = weakLiftValue?.let { "%.3f".format(it) } ?: "N/A"
            MathUtils.log(
                "PressureProcessor",
                "Processed pressure: ${reading.pressure}hPa, altitude: ${altitude}m, " +
                        "FirstFilteredAltitude: ${"%.4f".format(firstFiltered)}m, " +
                        "SecondFilteredAltitude: ${"%.4f".format(secondFiltered)}m, " +
                        "FirstVerticalSpeed: ${"%.2f".format(firstVario)}m/s, " +
                        "SecondVerticalSpeed: ${"%.3f".format(secondVario)}m/s, " +
                        "WeakLiftSmoothedAltitude: ${weakLiftStr}m, " +
                        "FirstSmoothingFactor: ${"%.3f".format(firstAlpha)}, " +
                        "SecondSmoothingFactor: ${"%.3f".format(secondAlpha)}"
            )
        } catch (e: Exception) {
            // The reading is lost, but the processor stays usable for the next one.
            Log.e("PressureProcessor", "Error processing barometer reading", e)
        }
    }

    // Finds the latest weak lift entry at or before the given timestamp
    fun findPeakBefore(timestamp: Long): Pair<Long, Float>? {
        // Returns null when the history is empty or every entry is later than the timestamp.
        return weakLiftHistory
            .filter { it.first <= timestamp }
            .maxByOrNull { it.first }
    }

    fun formatTime(timestamp: Long): String {
        val adjustedTimestamp = clockOffset.value + timestamp
        val sdf = SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
        return sdf.format(Date(adjustedTimestamp))
    }

    // Enhanced altitude comparison function
    fun compareAltitudes(windowSize: Float, thirdBeepTime: Long): WeakLiftAltitudeComparisonResult? {
        // Target times: end time is 50ms before third beep, start time is windowSize seconds before end
        val end = thirdBeepTime - 50L
        // Example: a third beep at 10000 with windowSize 0.5 gives end 9950 and start 9450.
        val start = end - (windowSize * 1000).toLong()

        val peakEnd = findPeakBefore(end)
        val peakStart = findPeakBefore(start)

        if (peakStart == null || peakEnd == null) {
            // Not enough data
            MathUtils.log("PressureProcessor", "ALTITUDE COMPARISON: Failed - insufficient data")
            return null
        }

        val altitudeStart = peakStart.second
        val altitudeEnd = peakEnd.second
        val timeStart = peakStart.first
        val timeEnd = peakEnd.first
        // This can be shorter than the requested window, or 0 when both targets resolve to the
        // same entry.
        val timeDiff = timeEnd - timeStart

        // Log the comparison window parameters
        MathUtils.log("PressureProcessor", "ALTITUDE COMPARISON: thirdBeepTime=${formatTime(thirdBeepTime)}")
        MathUtils.log("PressureProcessor", "  End target: ${formatTime(end)}, " +
                "actual: ${formatTime(timeEnd)}, " +
                "value: ${"%.3f".format(altitudeEnd)}m")
        MathUtils.log("PressureProcessor", "  Start target: ${formatTime(start)}, " +
                "actual: ${formatTime(timeStart)}, " +
                "value: ${"%.3f".format(altitudeStart)}m")

        // Log time difference between the two samples
        MathUtils.log("PressureProcessor", "  Time difference between samples: ${timeDiff}ms")

        return WeakLiftAltitudeComparisonResult(altitudeStart, timeStart, altitudeEnd, timeEnd, timeDiff)
    }

    fun reset() {
        recentReadings.clear()
        filteredAltitudes.clear()
        firstVerticalSpeeds.clear()
        secondVerticalSpeeds.clear()
        weakLiftHistory.clear()
        lastAltitude = 0f
        lastFirstAltitude = 0f
        lastSecondAltitude = 0f
        // The next reading re-seeds both filters' previous values instead of measuring a vario
        // across the reset.
        firstReading = true  // Reset first reading flag
        firstFilter.reset()
        secondFilter.reset()
        lastTimestamp = 0L
        MathUtils.log("PressureProcessor", "PressureProcessor reset")
    }

    fun resume() {
        MathUtils.log("PressureProcessor", "PressureProcessor resumed")
    }

    /**
     * Placed after the property initialisers, so both filters already exist and the loaded factors
     * win over the defaults.
     */
    init {
        // Load filter parameters from preferences if context is provided
        context?.let {
            val calibrationPrefs = CalibrationPreferences(it)
            firstAlpha = calibrationPrefs.getFirstSmoothingFactor()
            secondAlpha = calibrationPrefs.getSecondSmoothingFactor()
            MathUtils.log(
                "PressureProcessor",
                "PressureProcessor initialized with FirstSmoothingFactor: $firstAlpha, SecondSmoothingFactor: $secondAlpha"
            )
        }

        // Initialize filters AFTER parameters are loaded
        firstFilter.setAlpha(firstAlpha)
        firstFilter.setInitialValue(0.0)

        secondFilter.setAlpha(secondAlpha)
        secondFilter.setInitialValue(0.0)
    }
}
