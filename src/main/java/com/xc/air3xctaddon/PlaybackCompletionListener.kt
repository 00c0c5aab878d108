/*
 * Replays a sound file on one MediaPlayer until a counter shared with the caller reaches maxPlays,
 * then releases the player. Each completion either reloads and restarts the file or ends playback,
 * and a failed restart also releases the player.
 */
package com.xc.air3xctaddon

import android.media.MediaPlayer
import android.util.Log
import kotlin.jvm.internal.Ref

class PlaybackCompletionListener(
    private val playCount: Ref.IntRef,
    private val maxPlays: Int,
    private val mediaPlayer: MediaPlayer,
    private val filePath: String,
    private val volume: Float,
    private val fileName: String,
    private val service: LogMonitorService
) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(player: MediaPlayer?) {
        // Example: with maxPlays 3 and the counter set to 1 at the first start, the completions at
        // 1 and 2 restart playback and the completion at 3 releases the player.
        if (playCount.element < maxPlays) {
            // Restart playback
            try {
                // reset() puts the finished player back into the idle state that setDataSource
                // needs, and prepare() loads synchronously before start().
                mediaPlayer.reset()
                mediaPlayer.setDataSource(filePath)
                mediaPlayer.prepare()
                mediaPlayer.setVolume(volume, volume)
                mediaPlayer.start()
                // Counted only after start() succeeds, so a failed restart leaves the counter
                // unchanged.
                playCount.element++
                Log.d("LogMonitorService", "Started playback ${playCount.element}/$maxPlays for: $fileName")
                service.log("Started playback ${playCount.element}/$maxPlays for: $fileName")
            } catch (e: Exception) {
                Log.e("LogMonitorService", "Error restarting playback ${playCount.element}/$maxPlays for: $fileName",
                    e
                )
                service.log("✗ Error restarting playback ${playCount.element}/$maxPlays for: $fileName - ${e.message}")
                mediaPlayer.release()
                // Cleared only if the service still points to this player, so a newer player is
                // kept.
                if (mediaPlayer == service.currentMediaPlayer) {
                    service.currentMediaPlayer = null
                }
            }
        } else {
            // All plays completed
            Log.d("LogMonitorService", "Playback completed ${playCount.element}/$maxPlays for: $fileName")
            service.log("Playback completed ${playCount.element}/$maxPlays for: $fileName")
            mediaPlayer.release()
            if (mediaPlayer == service.currentMediaPlayer) {
                service.currentMediaPlayer = null
            }
        }
    }
}
