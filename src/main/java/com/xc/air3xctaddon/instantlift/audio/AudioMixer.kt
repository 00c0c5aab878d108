/*
 * Mixes queued PCM beep waveforms into one mono, 16-bit, 22050 Hz AudioTrack stream on a
 * background coroutine. Callers must call initAudioTrack before start, then queue waveforms with
 * scheduleBeep, which stamps each one with a start sample measured from the current playback
 * position. The mixer loop zeroes a 1024-sample block, sums every queued beep that overlaps it,
 * clamps the sum, writes the block with a blocking write and advances the position by what was
 * written. Audio focus is requested in start and released in stop, and a full or transient focus
 * loss stops the mixer and empties the queue. A dead track is rebuilt from inside the loop without
 * cancelling the loop.
 */
package com.xc.air3xctaddon.instantlift.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.SystemClock
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The running flag, the queue and playbackPosition are shared between caller threads and the mixer
 * coroutine; the track, scope and focus fields are plain fields that are also written from that
 * coroutine during recovery.
 */
class AudioMixer(context: Context) {
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Scales the minimum buffer size reported by AudioTrack; at 1 the track gets exactly the
     * minimum.
     */
    private val bufferMultiplier = 1
    /**
     * Replaced by initAudioTrack and by recovery; the mixer loop works on its own copy and
     * refreshes it after each successful rebuild.
     */
    private var audioTrack: AudioTrack? = null
    /**
     * Only setVolume synchronizes on this.
     */
    private val lock = Any()
    private var volume = 1.0f

    // Coroutine scope for mixing
    private var scope: CoroutineScope? = null
    private var job: Job? = null
    /**
     * The single gate checked by start, stop, scheduleBeep and the loop; compareAndSet in start
     * and stop lets only one caller through each transition.
     */
    val running = AtomicBoolean(false)

    // Scheduled beeps - thread safe
    val pendingBeeps = ConcurrentLinkedQueue<ScheduledBeep>()

    // Buffer for mixing - allocated once, reused
    private val mixBuffer = ShortArray(1024)

    // Current playback position in samples
    @Volatile
    private var playbackPosition: Long = 0

    // Time synchronization: offset between System.currentTimeMillis() and SystemClock.elapsedRealtime()
    // This allows us to convert elapsedRealtime timestamps to wall-clock time
    private val timeOffset = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    // Audio focus
    private var focusRequest: AudioFocusRequest? = null
    /**
     * Tracks whether focus is currently held, so abandonAudioFocus only releases focus that was
     * actually granted.
     */
    private var focusGranted = false
    private val focusListener =
        AudioManager.OnAudioFocusChangeListener { focusChange ->
            when (focusChange) {
                // A full loss stops the mixer, which also drops every queued beep and resets the
                // position.
                AudioManager.AUDIOFOCUS_LOSS -> {
                    Log.d("AudioMixer", "Audio focus lost")
                    stop()
                }
                // A transient loss is handled like a full loss.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                    Log.d("AudioMixer", "Audio focus lost transiently")
                    stop()
                }
                // Gain only marks focus as held; it does not restart playback, so start must be
                // called again.
                AudioManager.AUDIOFOCUS_GAIN -> {
                    Log.d("AudioMixer", "Audio focus gained")
                    focusGranted = true
                }
            }
        }

    /**
     * Rebuilds the track from scratch and returns true only when it reaches STATE_INITIALIZED. It
     * stops the mixer first so the loop is not writing to the track being released; after a true
     * result, start must be called to play.
     */
    fun initAudioTrack(): Boolean {
        try {
            // Stop and release existing track safely
            stop() // Stop any running mixer first

            // A release failure is logged and ignored so a new track is still built.
            audioTrack?.let { track ->
                try {
                    track.release()
                } catch (e: Exception) {
                    Log.e("AudioMixer", "Error releasing AudioTrack", e)
                    // Continue anyway - we'll create a new one
                }
            }
            audioTrack = null
            Log.d("AudioMixer", "AudioMixer released")

            // This rate must match the 22050 used in scheduleBeep to turn milliseconds into
            // samples.
            val sampleRate = 22050
            val bufferSize =
                AudioTrack.getMinBufferSize(
                    sampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                )

            // getMinBufferSize reports failure through these negative codes instead of throwing.
            if (bufferSize == AudioTrack.ERROR || bufferSize == AudioTrack.ERROR_BAD_VALUE) {
                Log.e("AudioMixer", "Failed to get minimum buffer size: $bufferSize")
                return false
            }

            // Byte count for the builder: the minimum times bufferMultiplier.
            val actualBufferSize = bufferSize * bufferMultiplier
            Log.d("AudioMixer", "Main AudioTrack: minBufSize=$bufferSize, using bufferSize=$actualBufferSize")

            audioTrack =
                AudioTrack.Builder()
                    .setAudioAttributes(
                        AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_GAME)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build(),
                    )
                    .setAudioFormat(
                        AudioFormat.Builder()
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                            .setSampleRate(sampleRate)
                            .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                            .build(),
                    )
                    .setBufferSizeInBytes(actualBufferSize)
                    .build()

            // Apply volume immediately
            setVolume(volume)

            // Check if the AudioTrack was initialized successfully
            val trackState = audioTrack?.state
            // The builder can return a track that failed to initialize; such a track is released
            // so isTrackReady and start see null.
            if (trackState != AudioTrack.STATE_INITIALIZED) {
                Log.e("AudioMixer", "Main AudioTrack initialization failed, state: $trackState")
                audioTrack?.release()
                audioTrack = null
                return false
            }

            Log.d("AudioMixer", "Main AudioTrack successfully initialized")
            return true
        } catch (e: Exception) {
            // Any exception from the builder or from setVolume ends up here, and the partly built
            // track is released.
            Log.e("AudioMixer", "Exception during AudioTrack initialization", e)
            // Make sure we clean up
            audioTrack?.release()
            audioTrack = null
            return false
        }
    }

    /**
     * False when no track exists.
     */
    fun isTrackReady(): Boolean {
        return audioTrack?.state == AudioTrack.STATE_INITIALIZED
    }

    /**
     * Attempts to recover the AudioTrack after an ERROR_DEAD_OBJECT error.
     * Returns true if recovery was successful, false otherwise.
     */
    private suspend fun reinitializeAudioTrack(): Boolean {
        Log.w("AudioMixer", "Attempting to reinitialize AudioTrack after ERROR_DEAD_OBJECT...")
        
        // Release the dead track
        audioTrack?.let { track ->
            try {
                track.release()
            } catch (e: Exception) {
                Log.e("AudioMixer", "Error releasing dead AudioTrack", e)
            }
        }
        audioTrack = null
        
        // Small delay to allow system to release resources
        kotlinx.coroutines.delay(100)
        
        // Clear running so the stop() inside initAudioTrack leaves this mixer loop in place
        running.set(false)
        // stop is a no-op once running is false, so focus is released here and requested again
        // after a successful rebuild.
        abandonAudioFocus()
        // Try to reinitialize
        val success = initAudioTrack()
        // On failure running stays false, so the loop ends; focus has already been released above.
        if (success) {
            running.set(true)
            // Re-request audio focus
            requestAudioFocus()
            
            // Resume playback
            audioTrack?.play()
            Log.d("AudioMixer", "AudioTrack successfully reinitialized and playing")
        } else {
            Log.e("AudioMixer", "Failed to reinitialize AudioTrack")
        }
        
        return success
    }

    /**
     * Requires a track already built by initAudioTrack. If it is missing or uninitialized, running
     * is reset and focus released, so a later call can retry. Failing to get focus does not block
     * playback.
     */
    fun start() {
        // compareAndSet makes a second start while running return at once.
        if (!running.compareAndSet(false, true)) {
            return // Already running
        }

        Log.d("AudioMixer", "Starting audio mixer...")

        // Request focus
        if (!requestAudioFocus()) {
            Log.w("AudioMixer", "Could not get audio focus")
            // Continue anyway
        }

        // Start track in playing state
        audioTrack?.let { track ->
            if (track.state == AudioTrack.STATE_INITIALIZED) {
                // SupervisorJob keeps a failure in the loop from cancelling the scope, and
                // Dispatchers.IO suits the blocking track writes.
                track.play()

                // Create new scope and start mixer loop
                scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
                job =
                    scope?.launch {
                        runMixerLoop()
                    }

                Log.d("AudioMixer", "Audio mixer started")
            } else {
                Log.e("AudioMixer", "Cannot start - AudioTrack not initialized")
                // Undoes the compareAndSet above so the mixer is not reported as running.
                running.set(false)
                abandonAudioFocus()
            }
        } ?: run {
            Log.e("AudioMixer", "Cannot start - AudioTrack is null")
            running.set(false)
            abandonAudioFocus()
        }
    }

    /**
     * Cancels the loop, halts the track, empties the queue and resets playbackPosition to 0.
     * Queued start samples were measured from the old position, so they would be wrong after the
     * reset. Only the caller that flips running from true to false does the work.
     */
    fun stop() {
        if (!running.compareAndSet(true, false)) {
            return // Already stopped
        }

        Log.d("AudioMixer", "Stopping audio mixer...")

        // Cancel mixer loop
        job?.cancel()
        job = null

        // Cancel the scope
        scope?.cancel()
        scope = null

        // Stop playback
        audioTrack?.let { track ->
            try {
                // pause followed by flush discards any samples still buffered in the track, so
                // playback ends at once.
                track.pause()
                track.flush()
            } catch (e: Exception) {
                Log.e("AudioMixer", "Error stopping AudioTrack", e)
            }
        }

        // Clear pending beeps
        pendingBeeps.clear()

        // Reset position
        playbackPosition = 0

        // Abandon focus
        abandonAudioFocus()

        Log.d("AudioMixer", "Audio mixer stopped")
    }

    /**
     * Drops the vario beeps still queued, including one already playing, so its tail is cut too.
     */
    fun stopVarioBeep() {
        // Matches the exact trackName passed to scheduleBeep.
        pendingBeeps.removeAll { it.trackName == "VarioTrack" }
    }

    /**
     * Drops every queued beep; the mixer keeps running.
     */
    fun stopAll() {
        // Unlike stop, this leaves the position, the track and focus unchanged.
        pendingBeeps.clear()
    }

    fun setVolume(vol: Float) {
        synchronized(lock) {
            // Out-of-range values are clamped: 1.5 becomes 1.0, and -0.2 becomes 0.0. The stored
            // value is reapplied by initAudioTrack when the track is rebuilt.
            volume = vol.coerceIn(0f, 1f)
            audioTrack?.setVolume(volume)
            Log.d("AudioMixer", "Set volume to $volume")
        }
    }

    private fun requestAudioFocus(): Boolean {
        return try {
            val attributes =
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()

            // A new request is built on each call and stored, so abandonAudioFocus releases the
            // same request that was granted.
            focusRequest =
                AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(attributes)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build()

            // Only AUDIOFOCUS_REQUEST_GRANTED counts as granted; a delayed or failed result leaves
            // focusGranted false.
            val result = audioManager.requestAudioFocus(focusRequest!!)
            focusGranted = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED

            if (focusGranted) {
                Log.d("AudioMixer", "Audio focus granted")
            } else {
                Log.w("AudioMixer", "Audio focus not granted: $result")
            }

            focusGranted
        } catch (e: Exception) {
            Log.e("AudioMixer", "Error requesting audio focus", e)
            false
        }
    }

    private fun abandonAudioFocus() {
        // Nothing to release if focus was never granted or was already given up.
        if (!focusGranted) return

        try {
            focusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            focusGranted = false
            Log.d("AudioMixer", "Audio focus abandoned")
        } catch (e: Exception) {
            Log.e("AudioMixer", "Error abandoning audio focus", e)
        }
    }

    fun scheduleBeep(
        waveform: ShortArray,
        delayMs: Long,
        trackName: String,
        beepInfo: BeepInfo,
    ) {
        // Beeps are refused while stopped, because stop clears the queue and resets the position
        // they would be measured from.
        if (!running.get()) {
            Log.w("AudioMixer", "Cannot schedule beep - mixer not running")
            return
        }

        if (waveform.isEmpty()) {
            Log.w("AudioMixer", "Cannot schedule empty waveform")
            return
        }

        // Converts the delay to samples at 22050 Hz. For example, 500 ms gives 500 × 22050 / 1000
        // = 11025 samples, so the beep starts 11025 samples after the current position.
        val delaySamples = (delayMs * 22050) / 1000
        val startSample = playbackPosition + delaySamples

        // Overlapping beeps are not replaced; the mixer sums them.
        pendingBeeps.offer(ScheduledBeep(waveform, startSample, trackName, beepInfo))

        Log.d(
            "AudioMixer",
            "Scheduled $trackName beep: ${beepInfo.beepType}, freq=${beepInfo.frequency}Hz, " +
                "duration=${beepInfo.durationMs}ms, delay=${delayMs}ms, startSample=$startSample",
        )
    }

    /**
     * Runs until running is cleared, the coroutine is cancelled or recovery fails. The blocking
     * write paces each pass to the track's consumption rate; at 22050 Hz a 1024-sample block is
     * about 46 ms of audio.
     */
    private suspend fun runMixerLoop() {
        Log.d("AudioMixer", "Mixer loop starting...")

        // The track is captured locally and refreshed after each successful recovery.
        var localAudioTrack: AudioTrack = audioTrack ?: run {
            Log.e("AudioMixer", "Mixer loop cannot run - no AudioTrack")
            return
        }

        try {
            // Use kotlinx.coroutines.isActive instead of this.isActive
            while (running.get() && currentCoroutineContext().isActive) {
                // Verify AudioTrack is still valid before using it
                if (localAudioTrack.state != AudioTrack.STATE_INITIALIZED) {
                    Log.e("AudioMixer", "AudioTrack is no longer initialized (state=${localAudioTrack.state})")
                    // Try to recover by reinitializing
                    if (!reinitializeAudioTrack()) {
                        Log.e("AudioMixer", "Could not recover AudioTrack, stopping mixer")
                        break
                    }
                    // Picks up the rebuilt track; if the field is null, the loop ends.
                    localAudioTrack = audioTrack ?: break
                    continue
                }

                // Clear the buffer
                mixBuffer.fill(0)

                // Mix all active beeps - log timestamp when we start
                val mixStartTime = SystemClock.elapsedRealtime()
                // Beeps are mixed against the position of the block about to be written. That
                // position counts samples handed to the track, not samples already heard.
                val beepsMixed = mixPendingBeeps()

                // Write to AudioTrack
                val written =
                    localAudioTrack.write(
                        mixBuffer,
                        0,
                        mixBuffer.size,
                        AudioTrack.WRITE_BLOCKING,
                    )

                // Handle write results
                when {
                    // Tested before the generic negative case, because ERROR_DEAD_OBJECT is also
                    // negative.
                    written == AudioTrack.ERROR_DEAD_OBJECT -> {
                        Log.e("AudioMixer", "AudioTrack.write() returned ERROR_DEAD_OBJECT (-6) - AudioTrack is dead")
                        // Try to recover
                        if (!reinitializeAudioTrack()) {
                            Log.e("AudioMixer", "Could not recover from ERROR_DEAD_OBJECT, stopping mixer")
                            break
                        }
                        localAudioTrack = audioTrack ?: break
                        Log.d("AudioMixer", "AudioTrack recovered from ERROR_DEAD_OBJECT")
                        continue
                    }
                    // The position is not advanced, so the next pass re-mixes the same span from
                    // scratch.
                    written < 0 -> {
                        Log.e("AudioMixer", "AudioTrack.write() error: $written")
                        kotlinx.coroutines.delay(10) // Small delay to avoid tight loop on error
                        continue
                    }
                    // The position advances only by the samples accepted, so the next block starts
                    // at the first unwritten sample.
                    written < mixBuffer.size -> {
                        if (written > 0) {
                            Log.d("AudioMixer", "Partial write: $written of ${mixBuffer.size} samples")
                        }
                    }
                }

                // Only update position if we successfully wrote
                if (written > 0) {
                    // For example, 1024 written samples move the position from 1024 to 2048.
                    playbackPosition += written
                }

                if (beepsMixed > 0) {
                    val mixEndTime = SystemClock.elapsedRealtime()
                    Log.d(
                        "AudioMixer",
                        "Mixed $beepsMixed beeps, wrote $written samples in ${mixEndTime - mixStartTime}ms, " +
                            "position=$playbackPosition",
                    )
                }

                // Yield to prevent CPU spinning
                kotlinx.coroutines.yield()
            }
        } catch (e: CancellationException) {
            // The java.util.concurrent type is the same one coroutine cancellation throws, so stop
            // lands here.
            Log.d("AudioMixer", "Mixer loop cancelled")
        } catch (e: Exception) {
            Log.e("AudioMixer", "Error in mixer loop", e)
        } finally {
            Log.d("AudioMixer", "Mixer loop ended")
        }
    }

    /**
     * Returns how many beeps overlapped the current block. Each beep is either mixed, kept for
     * later or dropped as already past. Removal through the iterator works on this concurrent
     * queue, and beeps offered during the pass may or may not be seen.
     */
    private fun mixPendingBeeps(): Int {
        var mixedCount = 0
        val iterator = pendingBeeps.iterator()

        while (iterator.hasNext()) {
            val beep = iterator.next()

            // Check if this beep should be mixed into current buffer
            val beepEnd = beep.startSample + beep.waveform.size
            // The block covers [bufferStart, bufferEnd), and a beep covers [startSample, beepEnd).
            val bufferStart = playbackPosition
            val bufferEnd = playbackPosition + mixBuffer.size

            // Check if beep overlaps with current buffer
            if (beep.startSample < bufferEnd && beepEnd > bufferStart) {
                // Calculate overlap
                val overlapStart = maxOf(beep.startSample, bufferStart)
                val overlapEnd = minOf(beepEnd, bufferEnd)

                // For example, at position 1024 a beep starting at 1500 with 800 samples gives
                // offsets 476 and 0 and a length of 548. Its end, 2300, is past 2048, so it stays
                // queued. The next block then mixes waveform samples 548 to 799 at offset 0 and
                // removes the beep.
                val bufferOffset = (overlapStart - bufferStart).toInt()
                val waveformOffset = (overlapStart - beep.startSample).toInt()
                val overlapLength = (overlapEnd - overlapStart).toInt()

                // Mix samples
                for (i in 0 until overlapLength) {
                    // Adding two Shorts yields an Int, so the sum cannot wrap before the clamp.
                    // For example, 30000 plus 10000 gives 40000, which clamps to 32767.
                    val mixed = mixBuffer[bufferOffset + i] + beep.waveform[waveformOffset + i]
                    // Clamp to 16-bit PCM range
                    mixBuffer[bufferOffset + i] = mixed.coerceIn(-32768, 32767).toShort()
                }
                mixedCount++

                // Remove beep if it's fully consumed
                if (beepEnd <= bufferEnd) {
                    // A beep is removed once its last sample falls inside this block.
                    iterator.remove()
                    // Log when beep is consumed (completed)
                    val currentWallTimeMs = SystemClock.elapsedRealtime() + timeOffset
                    val currentWallTimeStr =
                        SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault())
                            .format(Date(currentWallTimeMs))
                    Log.d(
                        "AudioMixer",
                        "${beep.trackName} beep COMPLETED at $currentWallTimeStr: " +
                            "type=${beep.beepInfo.beepType}, freq=${beep.beepInfo.frequency}Hz, " +
                            "duration=${beep.beepInfo.durationMs}ms",
                    )
                }
            } else if (beep.startSample >= bufferEnd) {
                // Future beep, keep waiting
                continue
            } else {
                // Past beep (beepEnd <= bufferStart), remove it
                iterator.remove()
            }
        }

        // Counts only beeps that overlapped the block; future beeps and past beeps that were
        // dropped are not included.
        return mixedCount
    }
}
