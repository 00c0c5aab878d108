/*
 * Turns a stream of vertical world-frame acceleration samples and pressure-derived vertical speeds
 * into lift and drop events. Both entry points first drop duplicates and store their data, then
 * run processSequences. That method counts the unbroken streak ending at the newest sample, folds
 * qualifying streaks into ValidAcceleration, ValidDeceleration and ValidStrongAcceleration events,
 * and judges the oldest unjudged deceleration as a drop and the oldest unjudged acceleration as a
 * lift. Each judgement weighs the last vertical speed and the timing of earlier lifts, drops and
 * valid events against the CalibrationPreferences windows, and accepted results go out through
 * detectionEvents. All state lives in plain mutable fields and lists shared by both entry points,
 * and reset returns it to its starting values.
 */
package com.xc.air3xctaddon.instantlift.VarioService

import com.xc.air3xctaddon.instantlift.data.preferences.CalibrationPreferences
import java.util.LinkedList
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import app.altitude.AltitudeSample
import app.altitude.PressureProcessor
import app.altitude.PressureState
import app.altitude.SensorReading
import com.xc.air3xctaddon.instantlift.VarioService.VarioService.Companion.log

/**
 * Универсальный детектор подъемов и спусков
 * Использует всё предпочтение из CalibrationPreferences
 * Интегрирует pressure-фильтрацию для усиления логики
 *
 * Параметры:
 * - worldZAccThreshold - Порог для сбора acc-значений
 * - worldZDecThreshold - Порог для сбора dec-значений
 * - worldZStrongAccThreshold - Порог для сбора strong acc-значений
 * - validAccRequirement - Количество acc-значений для Valid Acceleration
 * - validDecRequirement - Количество dec-значений для Valid Deceleration
 * - validStrongAccRequirement - Количество strong acc-значений для Valid Strong Acceleration
 * - antiFalseLiftDuration - Anti-False Lift после Valid Deceleration
 * - antiDropBounceDuration - Anti-Bounce для drops
 * - antiFalseDropDuration - Anti-False Drop после Valid Acceleration
 * - antiLiftBounceDuration - Anti-Bounce для lifts
 */
class UnifiedLiftDetector(
    internal val preferences: CalibrationPreferences,
    private val pressureProcessor: PressureProcessor
) {

    /**
     * Outcome recorded for one drop or lift analysis. Drops can only end as ACCEPTED,
     * REJECTED_RECENT_VALID_ACC, REJECTED_RECENT_LIFT, REJECTED_RECENT_DROP or
     * REJECTED_MULTIPLE_REASONS. REJECTED_VERTICAL_SPEED, REJECTED_RECENT_VALID_DEC and
     * ACCEPTED_STRONG_LIFT come only from the lift path. REJECTED_MULTIPLE_REASONS replaces a
     * single rejection once a second, different check also fails.
     */
    enum class AnalysisDecision {
        ACCEPTED,
        ACCEPTED_STRONG_LIFT,
        REJECTED_RECENT_LIFT,
        REJECTED_RECENT_DROP,
        REJECTED_RECENT_VALID_ACC,
        REJECTED_RECENT_VALID_DEC,
        REJECTED_VERTICAL_SPEED,
        REJECTED_MULTIPLE_REASONS
    }

    /**
     * Two-valued lift state, set to LIFT on an accepted regular or strong lift. It goes back to
     * NO_LIFT when the acceleration streak ends, when a drop is accepted, or when reset runs.
     */
    enum class LiftState {
        LIFT,
        NO_LIFT
    }

    /**
     * Hot stream of accepted lifts and drops. With replay 0, nothing is kept for collectors that
     * subscribe later. extraBufferCapacity 10 lets tryEmit succeed without suspending while a slow
     * collector is up to ten events behind; past that, tryEmit returns false and the event is not
     * delivered.
     */
    private val detectionEvents_mutable = MutableSharedFlow<LiftEvent>(replay = 0, extraBufferCapacity = 10)
    /**
     * Read-only view for collectors; only this class emits into the underlying flow.
     */
    val detectionEvents = detectionEvents_mutable.asSharedFlow()

    /**
     * Kept in step with inLift: every place that assigns one of them also assigns the other.
     */
    private val liftState = MutableStateFlow(LiftState.NO_LIFT)

    /**
     * Allows only one lift per acceleration row. While it is true, an ACCEPTED lift or a passing
     * strong-lift fallback is marked processed without emitting. It is cleared when the
     * acceleration streak count falls to 0, when a drop is accepted, and on reset.
     */
    internal var inLift = false
    /**
     * Timestamp of the last emitted lift, with 0 meaning none; each check tests it for greater
     * than 0 before use. After a strong-lift fallback it holds the strong acceleration's
     * firstTimestamp rather than the regular one.
     */
    internal var lastLiftTimestamp = 0L
    /**
     * Timestamp of the last accepted drop, with the same 0-means-none convention. It feeds the
     * drop anti-bounce check and the lift anti-false check.
     */
    private var lastDropTimestamp = 0L

    // Структуры для отслеживания последовательных значений
    internal val worldZHistory = LinkedList<WorldZReading>()
    /**
     * Length of the streak ending at the newest worldZ sample, recomputed from worldZHistory on
     * every processSequences call. A counted streak is either all acceleration samples or all
     * deceleration samples, never a mix.
     */
    private var consecutiveAccReadings = 0
    private var consecutiveDecReadings = 0
    private var consecutiveStrongAccReadings = 0

    // Отдельные события для каждого типа
    internal val accReadings = LinkedList<AccReading>()
    /**
     * Raw threshold hits in arrival order, pruned once they are more than 5000 ms older than the
     * current timestamp. Unlike the streak counts, an intermediate sample does not clear them. A
     * valid event can therefore take still-unused hits from an earlier, already broken streak.
     */
    internal val decReadings = LinkedList<DecReading>()
    internal val strongAccReadings = LinkedList<StrongAccReading>()

    // События на основе валидных значений
    internal val validAccelerations = LinkedList<ValidAcceleration>()
    /**
     * Qualified events built from the raw hits and appended in creation order. While its sequence
     * stays active, an acceleration or deceleration event keeps its id: each update removes it and
     * appends the replacement under the same id, so it moves to the end of its list.
     */
    internal val validDecelerations = LinkedList<ValidDeceleration>()
    internal val validStrongAccelerations = LinkedList<ValidStrongAcceleration>()

    /**
     * Timestamps of raw hits already folded into a valid event. Creation skips any hit whose
     * timestamp is listed here. Entries are removed together with their raw hit during the 5000 ms
     * pruning.
     */
    internal val usedAccTimestamps = mutableSetOf<Long>()
    internal val usedDecTimestamps = mutableSetOf<Long>()
    internal val usedStrongAccTimestamps = mutableSetOf<Long>()

    /**
     * Ids of valid events whose analysis is finished. The analysis picks the first event in list
     * order whose id is not in this set. Ids leave the set when their event expires in
     * cleanupValidReadings, so the set stays no larger than its event list.
     */
    internal val processedAccIds = mutableSetOf<Long>()
    internal val processedDecIds = mutableSetOf<Long>()
    internal val processedStrongAccIds = mutableSetOf<Long>()

    /**
     * Id counters. Each is incremented before use, so ids start at 1, and only reset returns the
     * counters to 0.
     */
    private var nextAccId = 0L
    private var nextDecId = 0L
    private var nextStrongAccId = 0L

    // Последние данные давления для проверки вертикальной скорости
    private var lastPressureData: PressureState? = null

    /**
     * Timestamp and worldZ pairs, capped at 150 entries the same way as worldZHistory and cleared
     * by reset.
     */
    private val imuHistory = mutableListOf<Pair<Long, Float>>()

    // Логирование событий
    private val detectionLog = mutableListOf<LiftEvent>()

    // Аналитика подъемов и drops
    private val liftAnalyses = mutableListOf<LiftAnalysisResult>()
    /**
     * Analysis records for lift and drop decisions. Each list is pruned to entries whose analysed
     * timestamp lies within 10000 ms before the timestamp being processed.
     */
    private val dropAnalyses = mutableListOf<DropAnalysisResult>()

    // Флаги активных последовательностей
    private var accSequenceActive = false
    /**
     * Each flag is true from the moment its streak reaches the requirement until its count falls
     * back to 0. While a flag is true, the acceleration and deceleration creators reuse the
     * current id instead of opening a new one, and a vertical-speed rejection keeps the
     * acceleration open for another try.
     */
    private var decSequenceActive = false
    private var strongAccSequenceActive = false

    // Для отсева дубликатов
    private var lastImuTimestamp: Long = 0
    /**
     * Previous IMU sample and previous pressure timestamp, used only to skip a reading identical
     * to the one just before it.
     */
    private var lastWorldZ: Float = 0f
    private var lastPressureTimestamp: Long = 0




    /**
     * Entry point for one IMU sample. A sample counts as a duplicate only if its timestamp equals
     * the previous sample's and its worldZ differs by less than 0.001, so a repeated timestamp
     * with a new value is still processed. Each accepted sample is appended to the history and to
     * at most two raw-hit lists, and then the full pipeline runs with the sample's timestamp.
     */
    fun onImuReading(worldAcceleration: AltitudeSample, sensorReading: SensorReading) {
        val timestamp = sensorReading.timestamp
        val worldZ = worldAcceleration.worldZ

        // Проверяем на дубликаты
        if (timestamp == lastImuTimestamp && abs(worldZ - lastWorldZ) < 0.001f) {
            val logId = VarioService.logCounter
            log("UnifiedLiftDetector", "Skipping duplicate IMU reading - ts=$timestamp, worldZ=$worldZ")
            return
        }

        lastImuTimestamp = timestamp
        lastWorldZ = worldZ


        worldZHistory.add(WorldZReading(worldZ, timestamp))

        // worldZHistory holds at most 150 samples, dropping the oldest first, so no streak count
        // can exceed 150.
        if (worldZHistory.size > 150) {
            worldZHistory.removeAt(0)
        }


        // Шаге 1: Собрать данные из последовательности worldZ значений перегрузки
        imuHistory.add(Pair(timestamp, worldZ))
        // Capped at the same 150 entries as worldZHistory.
        if (imuHistory.size > 150) {
            imuHistory.removeAt(0)
        }

        // Проверить на пороги и добавить соответствующие события
        if (worldZ >= preferences.worldZAccThreshold) {
            // The acceleration and deceleration tests are exclusive, with acceleration tested
            // first, so if the two thresholds overlap a value counts only as acceleration.
            val reading = AccReading(worldZ, timestamp)
            accReadings.add(reading)
            val logId = VarioService.logCounter
            log("UnifiedLiftDetector", "AccReading collected: worldZ=$worldZ, timestamp=$timestamp, total=${accReadings.size}")
        } else if (worldZ <= preferences.worldZDecThreshold) {
            val reading = DecReading(worldZ, timestamp)
            decReadings.add(reading)
            val logId = VarioService.logCounter
            log("UnifiedLiftDetector", "DecReading collected: worldZ=$worldZ, timestamp=$timestamp, total=${decReadings.size}")
        }

        // Strong acceleration detection (independent of regular acceleration rules)
        if (worldZ >= preferences.worldZStrongAccThreshold) {
            // This test is independent of the branch above, so a value at or above both the strong
            // and the regular acceleration thresholds is stored in both lists.
            val reading = StrongAccReading(worldZ, timestamp)
            strongAccReadings.add(reading)
            val logId = VarioService.logCounter
            log("UnifiedLiftDetector", "StrongAccReading collected: worldZ=$worldZ, timestamp=$timestamp, total=${strongAccReadings.size}")
        }

        // Шаг 2: Процессинг последовательностей при каждом новом IMU чтении
        processSequences(timestamp)

        val logId2 = VarioService.logCounter
        log("UnifiedLiftDetector", "Processed IMU reading - ts=$timestamp, worldZ=$worldZ")
    }

    /**
     * Entry point for one pressure update; only the timestamp is compared to detect duplicates.
     * The state is stored as the vertical-speed source for later lift analyses. The pipeline then
     * runs again with the pressure timestamp, so a pending acceleration is re-judged against the
     * new speed without waiting for an IMU sample. The pressure timestamp also drives pruning in
     * that call.
     */
    fun onPressureReading(processedPressureData: PressureState) {
        val timestamp = processedPressureData.timestamp

        // Проверяем на дубликаты
        if (timestamp == lastPressureTimestamp) {
            val logId = VarioService.logCounter
            log("UnifiedLiftDetector", "Skipping duplicate pressure reading - ts=$timestamp")
            return
        }

        // The duplicate filter compares only with the immediately previous pressure timestamp; an
        // older timestamp arriving again is not filtered.
        lastPressureTimestamp = timestamp

        // Use the lift filter vertical speed as the primary metric for lift detection
        lastPressureData = processedPressureData

        // Processing sequences on each new pressure reading
        processSequences(timestamp)

        val logId = VarioService.logCounter
        log("UnifiedLiftDetector", "Processed pressure reading - ts=$timestamp, liftFilterVerticalSpeed=${processedPressureData.secondVerticalSpeed}")
    }


    /**
     * Шаг 2: Процессинг последовательностей
     * а) Проверить количество acc/dec последовательных значений
     * б) Если порог validAccRequirement/validDecRequirement пройден, организовать эти значения в Valid acceleration или Valid deceleration
     * в) Учитывать использованные значения в DecReading и AccReading
     */
    private fun processSequences(timestamp: Long) {
        // Nothing can be counted or judged before the first IMU sample. Pressure updates that
        // arrive earlier only store their state.
        val latestReading = worldZHistory.lastOrNull()
        if (latestReading == null) return

        // Count the consecutive readings ending at the latest timestamp (from newest to oldest)
        var currentAcc = 0
        var currentDec = 0
        var currentStrongAcc = 0

        // Walks from the newest sample backward and stops at the first sample that breaks the
        // streak: an intermediate value or a sample of the opposite kind. Example with
        // acceleration threshold 0.5, deceleration threshold -0.5 and strong threshold 1.0,
        // history oldest to newest 0.1, 0.7, 1.2, 0.9: 0.9 gives acc 1; 1.2 gives acc 2 and strong
        // 1; 0.7 gives acc 3; 0.1 stops the walk. The result is acc 3, dec 0, strong 1.
        for (i in worldZHistory.indices.reversed()) {
            val reading = worldZHistory[i]
            val worldZ = reading.worldZ

            when {
                worldZ >= preferences.worldZAccThreshold -> {
                    // If we hit acceleration after deceleration, stop counting (break immediately)
                    if (currentDec > 0) break
                    currentAcc++
                }
                worldZ <= preferences.worldZDecThreshold -> {
                    // If we hit deceleration after acceleration OR strong acceleration, stop counting (break immediately)
                    if (currentAcc > 0 || currentStrongAcc > 0) break
                    currentDec++
                }
                // an intermediate value ends the streak
                else -> break
            }

            // Separately track strong acceleration for the current streak
            if (worldZ >= preferences.worldZStrongAccThreshold) {
                // If we have deceleration, strong acceleration values should be ignored
                if (currentDec > 0 && currentStrongAcc == 0) {
                    // This is the first strong acceleration value and there's previous deceleration - ignore it
                    break
                }
                // When the strong threshold is at or above the acceleration threshold, every
                // strong sample inside the counted acceleration streak adds one, adjacent or not.
                // The strong count therefore counts strong samples within the current acceleration
                // streak, not a separate unbroken strong run.
                if (currentStrongAcc == 0) {
                    // This is the first strong acceleration value without prior deceleration
                    currentStrongAcc++
                } else {
                    // This is a continuation of strong acceleration
                    if (currentAcc > 0) {
                        currentStrongAcc++
                    }
                }
            }
        }

        // Update the consecutive readings
        consecutiveAccReadings = currentAcc
        consecutiveDecReadings = currentDec
        consecutiveStrongAccReadings = currentStrongAcc

        val logId = VarioService.logCounter
        log("UnifiedLiftDetector", "Synchronized consecutive readings: acc=${consecutiveAccReadings}, dec=${consecutiveDecReadings}, strongAcc=${consecutiveStrongAccReadings} (worldZ: ${latestReading.worldZ})")

        // Проверяем активные последовательности для сброса состояния
        // Acceleration sequence ends when consecutive level becomes 0 (not just below thresholds)
        if (accSequenceActive && consecutiveAccReadings == 0) {
            // Ending the acceleration sequence also ends the lift state, which lets a later
            // acceleration row produce a new lift. This happens on the first call where the newest
            // sample is not an acceleration sample, for example an intermediate value.
            accSequenceActive = false
            inLift = false
            liftState.value = LiftState.NO_LIFT
            log("UnifiedLiftDetector", "Acceleration sequence ended at $timestamp - resetting lift state")
        }

        // Deceleration sequence ends when consecutive level becomes 0 (not just below thresholds)
        if (decSequenceActive && consecutiveDecReadings == 0) {
            // This only clears the flag; the end of a deceleration streak has no effect on inLift.
            decSequenceActive = false
            log("UnifiedLiftDetector", "Deceleration sequence ended at $timestamp")
        }

        // Strong acceleration sequence ends when consecutive level becomes 0
        if (strongAccSequenceActive && consecutiveStrongAccReadings == 0) {
            strongAccSequenceActive = false
            log("UnifiedLiftDetector", "Strong acceleration sequence ended at $timestamp")
        }

        // When activating new sequences
        if (consecutiveAccReadings >= preferences.validAccRequirement && !accSequenceActive) {
            // Create Valid Acceleration when sequence starts
            log("UnifiedLiftDetector", "Starting new acceleration sequence (consecutive: $consecutiveAccReadings, required: ${preferences.validAccRequirement})")
            // Reaching the requirement opens the sequence, and while it stays active every later
            // call runs creation again. Creation consumes the oldest unused hits, so an update
            // happens only once requirement-many fresh hits have built up. Example with
            // validAccRequirement 3: the 3rd straight hit creates id 1 from hits 1-3, hits 4 and 5
            // are too few, and at hit 6 id 1 is replaced by an event built from hits 4-6.
            createValidAcceleration(consecutiveAccReadings)
            // The flag is set even when creation found too few unused hits and built nothing.
            accSequenceActive = true
        } else if (consecutiveAccReadings >= preferences.validAccRequirement && accSequenceActive) {
            // Continue using existing sequence
            log("UnifiedLiftDetector", "Continuing existing acceleration sequence (consecutive: $consecutiveAccReadings)")
            createValidAcceleration(consecutiveAccReadings)
        }

        if (consecutiveDecReadings >= preferences.validDecRequirement && !decSequenceActive) {
            // Create Valid Deceleration when sequence starts
            log("UnifiedLiftDetector", "Starting new deceleration sequence (consecutive: $consecutiveDecReadings, required: ${preferences.validDecRequirement})")
            // Same scheme for decelerations; the current timestamp is passed on as the starting
            // value for lastTimestampInRow.
            createValidDeceleration(consecutiveDecReadings, timestamp)
            decSequenceActive = true
        } else if (consecutiveDecReadings >= preferences.validDecRequirement && decSequenceActive) {
            // Continue using existing sequence
            log("UnifiedLiftDetector", "Continuing existing deceleration sequence (consecutive: $consecutiveDecReadings)")
            createValidDeceleration(consecutiveDecReadings, timestamp)
        }

        if (consecutiveStrongAccReadings >= preferences.validStrongAccRequirement && !strongAccSequenceActive) {
            // Create Valid Strong Acceleration when sequence starts
            log("UnifiedLiftDetector", "Starting new strong acceleration sequence (consecutive: $consecutiveStrongAccReadings, required: ${preferences.validStrongAccRequirement})")
            // Unlike the other two creators, each strong creation takes a fresh id. A continuing
            // strong sequence therefore appends a new event for each batch of fresh hits instead
            // of replacing the earlier one.
            createValidStrongAcceleration(consecutiveStrongAccReadings)
            strongAccSequenceActive = true
        } else if (consecutiveStrongAccReadings >= preferences.validStrongAccRequirement && strongAccSequenceActive) {
            // Continue using existing sequence
            log("UnifiedLiftDetector", "Continuing existing strong acceleration sequence (consecutive: $consecutiveStrongAccReadings)")
            createValidStrongAcceleration(consecutiveStrongAccReadings)
        }

        // Шаг 3: Логика детекции по ValidAcceleration / ValidDeceleration
        // 1.1 Отсечь если есть свежая ValidAcceleration (в пределах antiFalseDropDuration мы не детектим спуск)
        // 1.2 Отсечь если недавно был подъём (в пределах antiFalseDropDuration)
        // 1.3 Антидребезг Drop: если ValidDeceleration.timestamp - LastDrop < antiDropBounceDuration, спуск не детектим

        // 0) Получить последние данные Vario Filter
        val latestVario = lastPressureData

        // 1) Обработка Drop - первая необработанная ValidDeceleration
        val latestUnprocessedDec = validDecelerations.firstOrNull { it.id !in processedDecIds }
        // Empty list placed in the analysis records for the opposite kind of recent event:
        // decelerations in a drop record and accelerations in a lift record.
        val newInputLookup = emptyList<RecentValidReading>()
        // Drop path. Only the first unprocessed deceleration is judged per call, and it is marked
        // processed whether accepted or rejected, so each deceleration id is judged once. Later
        // updates to the same id under a continuing sequence are not judged again.
        if (latestUnprocessedDec != null) {
            val decId = latestUnprocessedDec.id

            val logIdDrop = VarioService.logCounter
            log("UnifiedLiftDetector", "DROP ANALYSIS: Processing ValidDeceleration id=$decId, timestamp=${latestUnprocessedDec.firstTimestamp}")

            val blockReasons = mutableListOf<String>()
            var result = AnalysisDecision.ACCEPTED

            // Blocks the drop when an acceleration started no later than the deceleration and at
            // most antiFalseDropDuration before it, with both ends inclusive. Example with
            // antiFalseDropDuration 1500 and an acceleration at 10000: a deceleration at 11200 is
            // 1200 later and is blocked, while one at 11600 is 1600 later and passes.
            val activeAccs = validAccelerations.filter { acc ->
                acc.firstTimestamp <= latestUnprocessedDec.firstTimestamp &&
                latestUnprocessedDec.firstTimestamp - acc.firstTimestamp in 0..preferences.antiFalseDropDuration
            }
            if (activeAccs.isNotEmpty()) {
                activeAccs.forEach { a ->
                    val dt = latestUnprocessedDec.firstTimestamp - a.firstTimestamp
                    blockReasons.add("Recent ValidAcceleration id=${a.id} ${dt}ms ago (≤ ${preferences.antiFalseDropDuration}ms antiFalseDropDuration)")
                }
                result = AnalysisDecision.REJECTED_RECENT_VALID_ACC
                log("UnifiedLiftDetector", "DROP BLOCKED: Recent valid acceleration found")
            }

            val lastLiftTime = lastLiftTimestamp
            // -1 marks that no earlier lift exists. The block needs a lift no later than the
            // deceleration and at most antiFalseDropDuration before it, inclusive. If this check
            // fails after another one has, the decision becomes REJECTED_MULTIPLE_REASONS.
            val timeSinceLastLift = if (lastLiftTime > 0) latestUnprocessedDec.firstTimestamp - lastLiftTime else -1L
            if (lastLiftTime > 0 && latestUnprocessedDec.firstTimestamp >= lastLiftTime && timeSinceLastLift <= preferences.antiFalseDropDuration) {
                blockReasons.add("Recent lift event ${timeSinceLastLift}ms ago (≤ ${preferences.antiFalseDropDuration}ms antiFalseDropDuration)")
                result = if (result == AnalysisDecision.ACCEPTED) AnalysisDecision.REJECTED_RECENT_LIFT else AnalysisDecision.REJECTED_MULTIPLE_REASONS
                log("UnifiedLiftDetector", "DROP BLOCKED: ${blockReasons.last()}")
            }

            val lastDropTime = lastDropTimestamp
            // Anti-bounce uses a strict bound: with antiDropBounceDuration 2000, a deceleration
            // 1999 after the last drop is rejected and one exactly 2000 after passes. A
            // deceleration stamped before the last drop gives -1 and never blocks.
            val timeSinceLastDrop = if (lastDropTime > 0 && latestUnprocessedDec.firstTimestamp >= lastDropTime) latestUnprocessedDec.firstTimestamp - lastDropTime else -1L
            if (timeSinceLastDrop >= 0 && timeSinceLastDrop < preferences.antiDropBounceDuration) {
                blockReasons.add("Recent drop ${timeSinceLastDrop}ms ago (< ${preferences.antiDropBounceDuration}ms antiDropBounceDuration)")
                result = if (result == AnalysisDecision.ACCEPTED) AnalysisDecision.REJECTED_RECENT_DROP else AnalysisDecision.REJECTED_MULTIPLE_REASONS
                log("UnifiedLiftDetector", "DROP BLOCKED: ${blockReasons.last()}")
            }

            // Gap to the latest other deceleration by firstTimestamp, kept for the record only. It
            // is -1 when no other deceleration exists or that one is later than this one.
            val timeSinceLastValidDec = if (validDecelerations.size > 1) {
                val last = validDecelerations.filter { it.id != decId }.maxByOrNull { it.firstTimestamp }
                if (last != null && latestUnprocessedDec.firstTimestamp >= last.firstTimestamp) latestUnprocessedDec.firstTimestamp - last.firstTimestamp else -1L
            } else -1L

            val analysisDetails = AnalysisDetails(
                timeSinceLastLift = timeSinceLastLift,
                timeSinceLastDrop = timeSinceLastDrop,
                timeSinceLastValidDec = timeSinceLastValidDec,
                recentValidAccelerations = activeAccs.map { acc ->
                    val ageMs = latestUnprocessedDec.firstTimestamp - acc.firstTimestamp
                    RecentValidReading(acc.id, acc.firstTimestamp, ageMs, preferences.antiFalseDropDuration)
                },
                recentValidDecelerations = newInputLookup,
                pressureGateStatus = null
            )

            // The reported worldZ is that of the first selected reading, the earliest hit in the
            // event.
            val dropAnalysis = DropAnalysisResult(
                validDecelerationId = decId,
                timestamp = latestUnprocessedDec.firstTimestamp,
                result = result,
                worldZAcceleration = latestUnprocessedDec.readings.first().worldZ,
                blockingReasons = blockReasons,
                details = analysisDetails
            )
            dropAnalyses.add(dropAnalysis)

            // Pruning is measured from the timestamp of the current call, which for a pressure
            // update is the pressure timestamp.
            val dropCutoff = timestamp - 10000L
            dropAnalyses.removeAll { it.timestamp < dropCutoff }

            // An accepted drop ends any lift and becomes the reference for the drop anti-bounce
            // check and the lift anti-false check. Its event carries false, false in the two
            // flags, where regular lifts carry true, false and strong lifts carry true, true.
            if (result == AnalysisDecision.ACCEPTED) {
                log("UnifiedLiftDetector", "DROP DETECTED at ${latestUnprocessedDec.firstTimestamp} - ALL CHECKS PASSED")
                lastDropTimestamp = latestUnprocessedDec.firstTimestamp
                processedDecIds.add(decId)
                inLift = false
                liftState.value = LiftState.NO_LIFT
                val dropEvent = LiftEvent(latestUnprocessedDec.readings.first().worldZ, latestUnprocessedDec.firstTimestamp, false, false)
                detectionEvents_mutable.tryEmit(dropEvent)
                detectionLog.add(dropEvent)
            } else {
                log("UnifiedLiftDetector", "DROP REJECTED: Decision=$result, Reasons=${blockReasons.joinToString("; ")}")
                // A rejected deceleration is consumed just like an accepted one; there is no retry
                // for drops.
                processedDecIds.add(decId)
            }
        }

        // 2) Обработка Lift - первая необработанная ValidAcceleration
        val latestUnprocessedAcc = validAccelerations.firstOrNull { it.id !in processedAccIds }
        // Lift path. It runs after the drop path in the same call, so a drop accepted just now
        // already counts against this acceleration. The first unprocessed acceleration is judged,
        // and unlike a deceleration it can stay unprocessed and be judged again on later calls
        // while its sequence is active.
        if (latestUnprocessedAcc != null) {
            val accId = latestUnprocessedAcc.id

            val logIdLift = VarioService.logCounter
            log("UnifiedLiftDetector", "LIFT ANALYSIS: Processing ValidAcceleration id=$accId, timestamp=${latestUnprocessedAcc.firstTimestamp}, liftFilterVerticalSpeed=${latestVario?.secondVerticalSpeed}")

            val blockReasons = mutableListOf<String>()
            var result = AnalysisDecision.ACCEPTED
            // Acceleration stays unprocessed while its sequence continues
            var sequenceContinues = false
            // Additional pressure verticalSpeed check
            var pressureGate: VerticalSpeedCheck? = null
            // With no pressure state yet, the vertical-speed gate is skipped and pressureGate
            // stays null, so a lift can pass on acceleration timing alone. Otherwise the range is
            // inclusive: with min -0.5 and max 3.0, a speed of -0.5 passes and -0.8 fails.
            if (latestVario != null) {
                val minV = preferences.minNegativeSecondVerticalSpeed
                val maxV = preferences.maxPositiveSecondVerticalSpeed
                val currentV = latestVario.secondVerticalSpeed
                val ok = currentV in minV..maxV
                pressureGate = VerticalSpeedCheck(currentV, preferences.minNegativeSecondVerticalSpeed, preferences.maxPositiveSecondVerticalSpeed, ok)
                if (!ok) {
                    blockReasons.add("Vertical speed $currentV outside range [$minV, $maxV]")
                    result = AnalysisDecision.REJECTED_VERTICAL_SPEED
                    
                    // Check if acceleration sequence is still active - if so, don't immediately block
                    if (accSequenceActive) {
                        log("UnifiedLiftDetector", "LIFT: Vertical speed invalid, but sequence continues (consecutiveAccReadings=$consecutiveAccReadings)")
                        // While the acceleration sequence is still open, a speed failure leaves
                        // the acceleration unprocessed, so a later call with a newer speed can
                        // accept it. The fallback branches below may set sequenceContinues again.
                        sequenceContinues = true
                    } else {
                        log("UnifiedLiftDetector", "LIFT BLOCKED: ${blockReasons.last()}")
                    }
                }
            }

            val lastLiftTime = lastLiftTimestamp
            val timeSinceLastLift = if (lastLiftTime > 0 && latestUnprocessedAcc.firstTimestamp >= lastLiftTime) latestUnprocessedAcc.firstTimestamp - lastLiftTime else -1L
            // Strict bound against the last lift, strong lifts included: with
            // antiLiftBounceDuration 3000, an acceleration 2999 after it is blocked and one 3000
            // after is not. This flag also stops the strong-lift fallback below.
            val recentLiftBlocked = timeSinceLastLift >= 0 && timeSinceLastLift < preferences.antiLiftBounceDuration
            if (recentLiftBlocked) {
                blockReasons.add("Recent lift ${timeSinceLastLift}ms ago (< ${preferences.antiLiftBounceDuration}ms antiLiftBounceDuration)")
                if (result == AnalysisDecision.ACCEPTED) {
                    result = AnalysisDecision.REJECTED_RECENT_LIFT
                } else if (result != AnalysisDecision.REJECTED_RECENT_LIFT) {
                    result = AnalysisDecision.REJECTED_MULTIPLE_REASONS
                }
                log("UnifiedLiftDetector", "LIFT BLOCKED: ${blockReasons.last()}")
            }

            // Set when an anti-false lift condition (recent deceleration or recent drop) changed the decision
            var antiFalseLiftRejected = false

            // Проверяем recent ValidDeceleration для anti-false lift (использует antiFalseLiftDuration и lastTimestampInRow)
            val recentDecelerationsDuringPeriod = validDecelerations.filter { dec ->
                dec.lastTimestampInRow <= latestUnprocessedAcc.firstTimestamp &&
                latestUnprocessedAcc.firstTimestamp - dec.lastTimestampInRow <= preferences.antiFalseLiftDuration
            }
            // Anti-false lift measures from a deceleration's lastTimestampInRow rather than its
            // firstTimestamp, inclusive at antiFalseLiftDuration. No earlier check produces
            // REJECTED_RECENT_VALID_DEC, so antiFalseLiftRejected is set whenever such a
            // deceleration is found.
            if (recentDecelerationsDuringPeriod.isNotEmpty()) {
                recentDecelerationsDuringPeriod.forEach { dec ->
                    val age = latestUnprocessedAcc.firstTimestamp - dec.lastTimestampInRow
                    blockReasons.add("Recent ValidDeceleration id=${dec.id} ${age}ms ago (≤ ${preferences.antiFalseLiftDuration}ms antiFalseLiftDuration) [using lastTimestampInRow: ${dec.lastTimestampInRow}]")
                }
                if (result == AnalysisDecision.ACCEPTED) {
                    result = AnalysisDecision.REJECTED_RECENT_VALID_DEC
                    antiFalseLiftRejected = true
                } else if (result != AnalysisDecision.REJECTED_RECENT_VALID_DEC) {
                    result = AnalysisDecision.REJECTED_MULTIPLE_REASONS
                    antiFalseLiftRejected = true
                }
                log("UnifiedLiftDetector", "LIFT BLOCKED: Recent valid deceleration found (using lastTimestampInRow)")
            }

            val lastDrop = lastDropTimestamp
            val timeSinceLastDrop = if (lastDrop > 0) latestUnprocessedAcc.firstTimestamp - lastDrop else -1L
            // Same inclusive antiFalseLiftDuration window, measured from the last accepted drop.
            // No earlier check produces REJECTED_RECENT_DROP, so this always sets
            // antiFalseLiftRejected when it applies, and it also refuses the strong-lift fallback
            // below.
            val recentDropBlocked = lastDrop > 0 && latestUnprocessedAcc.firstTimestamp >= lastDrop && timeSinceLastDrop <= preferences.antiFalseLiftDuration
            if (recentDropBlocked) {
                blockReasons.add("Recent drop event ${timeSinceLastDrop}ms ago (≤ ${preferences.antiFalseLiftDuration}ms antiFalseLiftDuration)")
                if (result == AnalysisDecision.ACCEPTED) {
                    result = AnalysisDecision.REJECTED_RECENT_DROP
                    antiFalseLiftRejected = true
                } else if (result != AnalysisDecision.REJECTED_RECENT_DROP) {
                    result = AnalysisDecision.REJECTED_MULTIPLE_REASONS
                    antiFalseLiftRejected = true
                }
                log("UnifiedLiftDetector", "LIFT BLOCKED: ${blockReasons.last()}")
            }

            val timeSinceLastValidDec = if (validDecelerations.isNotEmpty()) {
                // End of the newest deceleration row, kept for the record only. It is -1 when no
                // deceleration exists or that row ends after this acceleration.
                val last = validDecelerations.maxByOrNull { it.lastTimestampInRow }
                if (last != null && latestUnprocessedAcc.firstTimestamp >= last.lastTimestampInRow) latestUnprocessedAcc.firstTimestamp - last.lastTimestampInRow else -1L
            } else -1L

            // Strong lift fallback logic
            var strongLiftFallback: StrongLiftFallbackInfo? = null
            // The fallback runs only when the lift failed the vertical-speed gate or an
            // anti-false-lift check, and neither the lift anti-bounce nor a recent drop applies.
            // In the condition, && binds tighter than ||, so the gate failure and the flag are
            // alternatives. A recent drop always sets both antiFalseLiftRejected and
            // recentDropBlocked, so the fallback can rescue only speed failures and
            // recent-deceleration rejections.
            val currentAccReadings = latestUnprocessedAcc.readings

            // if lift is failed by pressure meter or any anti-false conditions, find overlapping strong lifts
            if ((pressureGate != null && !pressureGate.isWithinRange || antiFalseLiftRejected) && !recentLiftBlocked && !recentDropBlocked) {
                // Check for overlapping strong acceleration using timestamp matching
                // Two events overlap if they share at least one timestamp from the original readings
                val overlappingStrongAcc = validStrongAccelerations.firstOrNull { strongAcc ->
                    strongAcc.id !in processedStrongAccIds &&
                    strongAcc.readings.any { strongReading ->
                        currentAccReadings.any { accReading ->
                            strongReading.timestamp == accReading.timestamp
                        }
                    }
                }
                
                // A strong acceleration overlaps when any of its reading timestamps equals one of
                // this acceleration's. Without pressure state the fallback is not attempted, and
                // the else branch below records it as not attempted even when an overlap exists.
                if (overlappingStrongAcc != null && latestVario != null) {
                    val failureReason = if (pressureGate != null && !pressureGate.isWithinRange) "vertical speed" else "anti-false lift"
                    log("UnifiedLiftDetector", "STRONG LIFT FALLBACK: Found overlapping strong acceleration id=${overlappingStrongAcc.id} (rejected for: $failureReason)")
                    
                    // Check strong lift pressure conditions
                    val minV = preferences.minNegativeSecondVerticalSpeedStrongLift
                    val maxV = preferences.maxPositiveSecondVerticalSpeed
                    val currentV = latestVario.secondVerticalSpeed
                    // The strong range keeps the same maximum but uses its own minimum. Example:
                    // with a regular minimum of -0.5, a strong minimum of -1.5 and a speed of
                    // -0.8, the regular gate failed but the strong one passes.
                    val strongLiftOk = currentV in minV..maxV
                    
                    val strongPressureGate = VerticalSpeedCheck(currentV, preferences.minNegativeSecondVerticalSpeedStrongLift, preferences.maxPositiveSecondVerticalSpeed, strongLiftOk)
                    
                    if (strongLiftOk) {
                        // Already in a lift: the strong event is consumed so it cannot be tried
                        // again. The regular acceleration keeps its rejected result and the
                        // sequenceContinues value set earlier.
                        if (inLift) {
                            log("UnifiedLiftDetector", "STRONG LIFT IGNORED: Already in lift, only one lift per AccReadings row allowed.")
                            processedStrongAccIds.add(overlappingStrongAcc.id)
                            strongLiftFallback = null
                        } else {
                            log("UnifiedLiftDetector", "STRONG LIFT ACCEPTED: Vertical speed $currentV meets strong lift criteria [$minV, $maxV] - overriding ${if (pressureGate != null && !pressureGate.isWithinRange) "vertical speed rejection" else "anti-false lift rejection"}")
                            // The override clears earlier reasons and emits the lift stamped with
                            // the strong event's firstTimestamp and first worldZ. Both events are
                            // marked processed, so neither is judged again.
                            result = AnalysisDecision.ACCEPTED_STRONG_LIFT
                            blockReasons.clear()
                            blockReasons.add("Accepted as strong lift despite ${if (pressureGate != null && !pressureGate.isWithinRange) "vertical speed failure" else "anti-false lift condition"} (vertical speed: $currentV)")
                            strongLiftFallback = StrongLiftFallbackInfo(
                                attempted = true,
                                overlappingStrongLiftId = overlappingStrongAcc.id,
                                strongLiftPressureGate = strongPressureGate,
                                resultedInLift = true
                            )
                            inLift = true
                            lastLiftTimestamp = overlappingStrongAcc.firstTimestamp
                            processedAccIds.add(accId)
                            processedStrongAccIds.add(overlappingStrongAcc.id)
                            liftState.value = LiftState.LIFT
                            val rowLiftEvent = LiftEvent(overlappingStrongAcc.readings.first().worldZ, overlappingStrongAcc.firstTimestamp, true, true)
                            detectionEvents_mutable.tryEmit(rowLiftEvent)
                            detectionLog.add(rowLiftEvent)
                        }
                    } else {
                        log("UnifiedLiftDetector", "STRONG LIFT REJECTED: Vertical speed $currentV still outside strong lift range [$minV, $maxV]")
                        strongLiftFallback = StrongLiftFallbackInfo(
                            attempted = true,
                            overlappingStrongLiftId = overlappingStrongAcc.id,
                            strongLiftPressureGate = strongPressureGate,
                            resultedInLift = false
                        )
                        // A strong-speed failure keeps the acceleration open for as long as its
                        // sequence is active. This holds even when the original rejection came
                        // from a recent deceleration rather than the speed gate.
                        sequenceContinues = accSequenceActive
                    }
                } else {
                    val failureReason = if (pressureGate != null && !pressureGate.isWithinRange) "vertical speed rejection" else "anti-false lift rejection"
                    log("UnifiedLiftDetector", "STRONG LIFT FALLBACK: No overlapping strong acceleration found for $failureReason")
                    strongLiftFallback = StrongLiftFallbackInfo(
                        attempted = false,
                        overlappingStrongLiftId = null,
                        strongLiftPressureGate = null,
                        resultedInLift = false
                    )
                    // No usable overlap: the acceleration likewise stays open while its sequence
                    // is active, so a later strong event sharing a timestamp can still rescue it.
                    sequenceContinues = accSequenceActive
                }
            } else if ((pressureGate != null && !pressureGate.isWithinRange || antiFalseLiftRejected) && recentDropBlocked) {
                // Strong lift cannot bypass anti-false lift check when there was recent drop event
                log("UnifiedLiftDetector", "STRONG LIFT FALLBACK BLOCKED: Regular lift rejected but strong lift cannot bypass recent drop event (${timeSinceLastDrop}ms ago ≤ ${preferences.antiFalseLiftDuration}ms)")
                strongLiftFallback = StrongLiftFallbackInfo(
                    attempted = false,
                    overlappingStrongLiftId = null,
                    strongLiftPressureGate = null,
                    resultedInLift = false
                )
                // A recent drop cannot be bypassed. The record notes that no fallback was tried,
                // and the acceleration still stays open while its sequence is active.
                sequenceContinues = accSequenceActive
            }

            val liftAnalysisDetails = AnalysisDetails(
                timeSinceLastLift = timeSinceLastLift,
                timeSinceLastDrop = timeSinceLastDrop,
                timeSinceLastValidDec = timeSinceLastValidDec,
                recentValidAccelerations = newInputLookup,
                recentValidDecelerations = recentDecelerationsDuringPeriod.map { dec ->
                    val age = latestUnprocessedAcc.firstTimestamp - dec.lastTimestampInRow
                    RecentValidReading(dec.id, dec.lastTimestampInRow, age, preferences.antiFalseLiftDuration)
                },
                pressureGateStatus = pressureGate
            )

            // strongLiftFallback stays null when the lift passed every check, when the lift
            // anti-bounce kept the fallback from running, or when a lift already in progress
            // absorbed the strong event.
            val liftAnalysis = LiftAnalysisResult(
                validAccelerationId = accId,
                timestamp = latestUnprocessedAcc.firstTimestamp,
                result = result,
                worldZAcceleration = latestUnprocessedAcc.readings.first().worldZ,
                liftFilterVerticalSpeed = latestVario?.secondVerticalSpeed,
                blockingReasons = blockReasons,
                details = liftAnalysisDetails,
                strongLiftFallback = strongLiftFallback
            )

            // Check if we should add this analysis (to avoid duplicates)
            val shouldAddAnalysis = !liftAnalyses.any {
                it.validAccelerationId == liftAnalysis.validAccelerationId &&
                it.timestamp == liftAnalysis.timestamp &&
                liftAnalysis.result != AnalysisDecision.ACCEPTED &&
                liftAnalysis.result != AnalysisDecision.ACCEPTED_STRONG_LIFT &&
                liftAnalysis.strongLiftFallback == null
            }

            // A new record is skipped only if one for the same acceleration id and timestamp
            // already exists and the new one is a plain rejection with no fallback record. This
            // keeps retries of an open acceleration from filling the list with identical
            // rejections.
            if (shouldAddAnalysis) {
                liftAnalyses.add(liftAnalysis)
            }

            // Clean up old analyses (keep last 10 seconds)
            val liftCutoff = timestamp - 10000L
            // Lift records keep the same 10000 ms window as drop records, measured from the
            // current call's timestamp.
            liftAnalyses.removeAll { it.timestamp < liftCutoff }

            if (result == AnalysisDecision.ACCEPTED) {
                // A plain ACCEPTED while already in a lift emits nothing and is only consumed, so
                // one acceleration row yields at most one lift until inLift is cleared.
                if (inLift) {
                    log("UnifiedLiftDetector", "REGULAR LIFT IGNORED: Already in lift, only one lift per AccReadings row allowed.")
                    // Mark as processed to avoid repeated processing
                    processedAccIds.add(accId)
                } else {
                    log("UnifiedLiftDetector", "LIFT DETECTED at ${latestUnprocessedAcc.firstTimestamp} - ALL CHECKS PASSED")
                    inLift = true
                    lastLiftTimestamp = latestUnprocessedAcc.firstTimestamp
                    processedAccIds.add(accId)
                    liftState.value = LiftState.LIFT
                    // Regular lifts carry true, false in the two flags, which tells them apart
                    // from the true, true of a strong-lift fallback.
                    val liftEvent = LiftEvent(latestUnprocessedAcc.readings.first().worldZ, latestUnprocessedAcc.firstTimestamp, true, false)
                    detectionEvents_mutable.tryEmit(liftEvent)
                    detectionLog.add(liftEvent)
                }
            } else if (!sequenceContinues && result != AnalysisDecision.ACCEPTED_STRONG_LIFT) {
                // Only mark as processed when it is not kept for the continuing sequence AND not processed by strong lift
                log("UnifiedLiftDetector", "LIFT REJECTED: Decision=$result, Reasons=${blockReasons.joinToString("; ")}")
                // A rejected acceleration is consumed only when it is not kept open. An open one
                // is judged again on each later call until it is accepted or its sequence ends;
                // after that, sequenceContinues can no longer become true, and the next rejection
                // consumes it.
                processedAccIds.add(accId)
            }
        }
        

        // ----- Очистка старых данных -----
        var accRemoved = 0
        // Raw hits older than 5000 ms are removed from the head only, which relies on hits being
        // appended in time order. Each removed hit's timestamp is also freed from its used set, so
        // that set shrinks along with the list.
        while (accReadings.isNotEmpty() && timestamp - accReadings.first().timestamp > 5000L) {
            val removed = accReadings.removeFirst()
            usedAccTimestamps.remove(removed.timestamp)
            accRemoved++
        }
        var decRemoved = 0
        while (decReadings.isNotEmpty() && timestamp - decReadings.first().timestamp > 5000L) {
            val removed = decReadings.removeFirst()
            usedDecTimestamps.remove(removed.timestamp)
            decRemoved++
        }
        var strongAccRemoved = 0
        while (strongAccReadings.isNotEmpty() && timestamp - strongAccReadings.first().timestamp > 5000L) {
            val removed = strongAccReadings.removeFirst()
            usedStrongAccTimestamps.remove(removed.timestamp)
            strongAccRemoved++
        }

        if (accRemoved > 0 || decRemoved > 0 || strongAccRemoved > 0) {
            val logId = VarioService.logCounter
            log("UnifiedLiftDetector", "Cleanup: removed $accRemoved acc readings, $decRemoved dec readings, $strongAccRemoved strong acc readings")
        }

        // Valid events expire separately, on the longer windows derived from the anti-false and
        // anti-bounce durations.
        cleanupValidReadings(timestamp)
    }

    /**
     * a) Удалять старые ValidAcceleration/ValidStrongAcceleration/ValidDeceleration
     * б) Учитывать, что ValidDeceleration/ValidAcceleration больше не способны блокировать lift/drop после периодов antiFalse/antiBounce
     */
    private fun cleanupValidReadings(currentTimestamp: Long) {
        // An acceleration or strong acceleration expires once its firstTimestamp is more than the
        // longer of antiFalseDropDuration and antiLiftBounceDuration plus 500 ms behind; with 2000
        // and 3000 that limit is 3500. Expiry also removes the id from the processed set, and an
        // unprocessed event that expires is simply never judged.
        val ttlAcc = maxOf(preferences.antiFalseDropDuration, preferences.antiLiftBounceDuration) + 500L
        var accRemoved = 0
        while (validAccelerations.isNotEmpty() && currentTimestamp - validAccelerations.first().firstTimestamp > ttlAcc) {
            val removed = validAccelerations.removeFirst()
            processedAccIds.remove(removed.id)
            accRemoved++
        }
        var strongAccRemoved = 0
        while (validStrongAccelerations.isNotEmpty() && currentTimestamp - validStrongAccelerations.first().firstTimestamp > ttlAcc) {
            val removed = validStrongAccelerations.removeFirst()
            processedStrongAccIds.remove(removed.id)
            strongAccRemoved++
        }
        // Decelerations use the longer of antiFalseLiftDuration and antiDropBounceDuration plus
        // the same 500 ms, measured from firstTimestamp rather than lastTimestampInRow.
        val ttlDec = maxOf(preferences.antiFalseLiftDuration, preferences.antiDropBounceDuration) + 500L // add buffer
        var decRemoved = 0
        while (validDecelerations.isNotEmpty() && currentTimestamp - validDecelerations.first().firstTimestamp > ttlDec) {
            val removed = validDecelerations.removeFirst()
            processedDecIds.remove(removed.id)
            decRemoved++
        }
        if (accRemoved > 0 || decRemoved > 0 || strongAccRemoved > 0) {
            val logId = VarioService.logCounter
            log("UnifiedLiftDetector", "Cleanup ValidReadings: removed $accRemoved valid acc, $decRemoved valid dec, $strongAccRemoved valid strong acc")
        }
    }

    /**
     * Создать ValidAcceleration из первых validAccRequirement AccReadings, которые еще не использованы
     */
    private fun createValidAcceleration(consecutiveReadings: Int) {
        // Берем только те события, которые еще не использовались
        val availableReadings = accReadings.filter { it.timestamp !in usedAccTimestamps }

        // Takes the oldest requiredCount unused hits still inside the 5000 ms raw window; these
        // need not all belong to the streak that triggered the call. The consecutiveReadings
        // argument is only logged.
        val requiredCount = preferences.validAccRequirement
        val logId = VarioService.logCounter
        log("UnifiedLiftDetector", "ProcessValidAcceleration: available readings=${availableReadings.size}, required=$requiredCount, consecutive=$consecutiveReadings")

        if (availableReadings.size >= requiredCount) {
            // Берем первые requiredCount событий
            val selectedReadings = availableReadings.take(requiredCount)
            // Only increment ID when starting a new sequence
            if (!accSequenceActive) {
                // The id advances only when no sequence is active, so updates within an open
                // sequence overwrite the same event. processSequences sets the active flag after
                // this call, so the first call of a sequence opens a new id.
                nextAccId++
            }
            val newId = nextAccId

            // firstTimestamp is the timestamp of the last selected hit, the latest one appended,
            // and the analysis windows are measured from it.
            val firstTimestamp = selectedReadings.last().timestamp

            // Debug logging for the created event
            log("UnifiedLiftDetector", "Selected readings for Valid Acceleration:")
            selectedReadings.forEachIndexed { index, reading ->
                val logIdDebug = VarioService.logCounter
                log("UnifiedLiftDetector", "  [$index] worldZ=${reading.worldZ}, timestamp=${reading.timestamp}")
            }

            val validAcc = ValidAcceleration(
                id = newId,
                firstTimestamp = firstTimestamp,
                readings = selectedReadings.map { reading ->
                    ValAccReading(reading.timestamp, newId, reading.worldZ)
                }
            )

            // Remove existing event with the same ID if exists (to update existing sequence)
            val existing = validAccelerations.find { it.id == newId }
            // Replacing by id keeps one event per open sequence. An event that was already
            // processed stays processed because its id does not change.
            if (existing != null) {
                validAccelerations.remove(existing)
            }
            validAccelerations.add(validAcc)

            // Отмечаем использованные события
            selectedReadings.forEach { reading ->
                usedAccTimestamps.add(reading.timestamp)
            }

            val lastTs = selectedReadings.last().timestamp
            val logId2 = VarioService.logCounter
            log("UnifiedLiftDetector", "Valid Acceleration created/updated: id=$newId, firstTimestamp=$firstTimestamp, lastTimestamp=$lastTs, readings=${requiredCount}")
        } else {
            log("UnifiedLiftDetector", "Cannot create Valid Acceleration: insufficient available readings (${availableReadings.size} < $requiredCount)")
        }
    }

    /**
     * Создать ValidDeceleration из первых validDecRequirement DecReadings, которые еще не использованы
     */
    private fun createValidDeceleration(consecutiveReadings: Int, timestamp: Long) {
        // Берем только те события, которые еще не использовались
        val availableReadings = decReadings.filter { it.timestamp !in usedDecTimestamps }

        // Same oldest-unused selection as for accelerations, applied to deceleration hits and
        // validDecRequirement.
        val requiredCount = preferences.validDecRequirement
        val logId = VarioService.logCounter
        log("UnifiedLiftDetector", "ProcessValidDeceleration: available readings=${availableReadings.size}, required=$requiredCount, consecutive=$consecutiveReadings")

        if (availableReadings.size >= requiredCount) {
            // Берем первые requiredCount событий
            val selectedReadings = availableReadings.take(requiredCount)
            // Only increment ID when starting a new sequence
            if (!decSequenceActive) {
                nextDecId++
            }
            // As for accelerations, the id advances only when the deceleration sequence is not yet
            // active.
            val newId = nextDecId

            val firstTimestamp = selectedReadings.last().timestamp

            // lastTimestampInRow is determined by scanning the most recent decreasing sequence
            var lastTimestampInRow = timestamp

            // Scan backwards from newest to oldest to find the start of the decreasing sequence
            for (i in worldZHistory.indices.reversed()) {
                val current = worldZHistory[i]
                val isDecreasing = current.worldZ <= preferences.worldZDecThreshold

                if (!isDecreasing) {
                    // Found non-decreasing value - the row starts at the next (newer) value
                    if (i < worldZHistory.size - 1) {
                        lastTimestampInRow = worldZHistory[i + 1].timestamp
                    }
                    break
                }
            }

            // If the newest value is still decreasing, use its timestamp
            if (worldZHistory.isNotEmpty()) {
                // createValidDeceleration is called only when the deceleration streak meets
                // validDecRequirement. For any requirement of 1 or more, the newest sample is then
                // at or below the threshold, so this override sets lastTimestampInRow to that
                // sample's timestamp whatever the backward scan found. The value stays at the
                // timestamp argument only when the newest sample is above the threshold.
                val newest = worldZHistory.last()
                if (newest.worldZ <= preferences.worldZDecThreshold) {
                    lastTimestampInRow = newest.timestamp
                }
            }

            // Debug logging for the created event
            log("UnifiedLiftDetector", "Selected readings for Valid Deceleration:")
            selectedReadings.forEachIndexed { index, reading ->
                val logIdDebug = VarioService.logCounter
                log("UnifiedLiftDetector", "  [$index] worldZ=${reading.worldZ}, timestamp=${reading.timestamp}")
            }

            val validDec = ValidDeceleration(
                id = newId,
                firstTimestamp = firstTimestamp,
                lastTimestampInRow = lastTimestampInRow,
                readings = selectedReadings.map { reading ->
                    ValDecReading(reading.timestamp, newId, reading.worldZ)
                }
            )

            // Remove existing event with the same ID if exists (to update existing sequence)
            val existing = validDecelerations.find { it.id == newId }
            if (existing != null) {
                validDecelerations.remove(existing)
            }
            // The replaced event keeps its id but gets the newer lastTimestampInRow. A continuing
            // deceleration therefore pushes the anti-false-lift window forward for accelerations
            // judged later.
            validDecelerations.add(validDec)

            // Отмечаем использованные события
            selectedReadings.forEach { reading ->
                usedDecTimestamps.add(reading.timestamp)
            }

            val lastTs = selectedReadings.last().timestamp
            val logId2 = VarioService.logCounter
            log("UnifiedLiftDetector", "Valid Deceleration created/updated: id=$newId, firstTimestamp=$firstTimestamp, lastTimestampInRow=$lastTimestampInRow, lastTimestamp=$lastTs, readings=${requiredCount}")
        } else {
            log("UnifiedLiftDetector", "Cannot create Valid Deceleration: insufficient available readings (${availableReadings.size} < $requiredCount)")
        }
    }

    /**
     * Создать ValidStrongAcceleration из первых validStrongAccRequirement StrongAccReadings, которые еще не использованы
     */
    private fun createValidStrongAcceleration(consecutiveReadings: Int) {
        // Same oldest-unused selection over strong hits, using validStrongAccRequirement.
        val availableReadings = strongAccReadings.filter { it.timestamp !in usedStrongAccTimestamps }

        val requiredCount = preferences.validStrongAccRequirement
        val logId = VarioService.logCounter
        log("UnifiedLiftDetector", "ProcessValidStrongAcceleration: available readings=${availableReadings.size}, required=$requiredCount, consecutive=$consecutiveReadings")

        if (availableReadings.size >= requiredCount) {
            val selectedReadings = availableReadings.take(requiredCount)
            // Incremented on every successful call, unlike the other two creators.
            nextStrongAccId++
            val newId = nextStrongAccId

            // Debug logging for the created event
            log("UnifiedLiftDetector", "Selected readings for Valid Strong Acceleration:")
            selectedReadings.forEachIndexed { index, reading ->
                val logIdDebug = VarioService.logCounter
                log("UnifiedLiftDetector", "  [$index] worldZ=${reading.worldZ}, timestamp=${reading.timestamp}")
            }

            val validStrongAcc = ValidStrongAcceleration(
                id = newId,
                firstTimestamp = selectedReadings.last().timestamp,
                readings = selectedReadings.map { reading ->
                    ValStrongAccReading(reading.timestamp, newId, reading.worldZ)
                }
            )

            // Remove existing event with the same ID if exists (to update existing sequence)
            val existing = validStrongAccelerations.find { it.id == newId }
            if (existing != null) {
                validStrongAccelerations.remove(existing)
            }
            // Strong events are matched to accelerations by shared reading timestamps, not by id,
            // so a fresh id per batch still lets each batch overlap the acceleration built from
            // the same hits.
            validStrongAccelerations.add(validStrongAcc)

            // Отмечаем использованные события
            selectedReadings.forEach { reading ->
                usedStrongAccTimestamps.add(reading.timestamp)
            }

            val logId2 = VarioService.logCounter
            log("UnifiedLiftDetector", "Valid Strong Acceleration created/updated: id=$newId, firstTimestamp=${selectedReadings.last().timestamp}, lastTimestamp=${selectedReadings.last().timestamp}, readings=${requiredCount}")
        } else {
            log("UnifiedLiftDetector", "Cannot create Valid Strong Acceleration: insufficient available readings (${availableReadings.size} < $requiredCount)")
        }
    }

    // World Z values of the kept history, oldest first
    fun getHistoryWorldZ1(): List<Float> = worldZHistory.map { it.worldZ }

    /**
     * Returns every field to its starting value, including id counters and duplicate filters, and
     * publishes NO_LIFT. detectionEvents is not touched, so existing collectors stay subscribed.
     */
    fun reset() {
        inLift = false
        lastLiftTimestamp = 0L
        lastDropTimestamp = 0L

        // Сброс структур последовательностей
        consecutiveAccReadings = 0
        consecutiveDecReadings = 0
        consecutiveStrongAccReadings = 0
        worldZHistory.clear()
        accReadings.clear()
        decReadings.clear()
        strongAccReadings.clear()

        // Сброс ValidAcceleration/ValidDeceleration
        validAccelerations.clear()
        validDecelerations.clear()
        validStrongAccelerations.clear()

        usedAccTimestamps.clear()
        usedDecTimestamps.clear()
        usedStrongAccTimestamps.clear()
        processedAccIds.clear()
        processedDecIds.clear()
        processedStrongAccIds.clear()

        nextAccId = 0L
        nextDecId = 0L
        nextStrongAccId = 0L

        // Сброс аналитических данных
        lastPressureData = null

        // Сброс остальных данных
        imuHistory.clear()
        detectionLog.clear()
        liftAnalyses.clear()
        dropAnalyses.clear()
        accSequenceActive = false
        decSequenceActive = false
        strongAccSequenceActive = false

        // Сброс счетчиков дубликатов
        lastImuTimestamp = 0L
        // After reset, the first IMU sample is skipped only if its timestamp is 0 and its worldZ
        // is within 0.001 of 0, and a first pressure update only if its timestamp is 0.
        lastWorldZ = 0f
        lastPressureTimestamp = 0L

        liftState.value = LiftState.NO_LIFT
        val logId = VarioService.logCounter
        log("UnifiedLiftDetector", "Detector state reset")
    }
}
