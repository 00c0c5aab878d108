/*
 * Plays a sound file again after each completion until the play count is reached, then releases
 * the player and gives up audio focus. The one-element playedCount array is a mutable counter that
 * the creator of this listener can also hold. Each restart reuses the same MediaPlayer. When a
 * restart fails or the count is reached, the player is released, playerState is cleared and focus
 * is abandoned.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R

/**
 * Listener for MediaPlayer playback completion.
 * Restarts playback until the play count is reached, then releases the player and abandons audio focus.
 */
class PlaybackCompletionListener(
    val playedCount: IntArray,
    val repeatCount: Int?,
    val mediaPlayer: MediaPlayer,
    val soundFile: String,
    val volume: Float,
    val fileName: String,
    val context: Context,
    val focusRequest: AudioFocusRequest?,
    val audioManager: AudioManager,
    val playerState: MutableState<MediaPlayer?>
) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        // A null repeatCount counts as 1. For example, with repeatCount 3 and playedCount[0] at 1,
        // the next two completions restart playback and raise the count to 3, and the third
        // completion finishes.
        if (playedCount[0] < (repeatCount ?: 1)) {
            try {
                // A completed player must be reset before it can take a new data source.
                mediaPlayer.reset()
                mediaPlayer.setDataSource(soundFile)
                mediaPlayer.prepare()
                // The volume is applied again after each prepare, with the same level on both
                // channels.
                mediaPlayer.setVolume(volume, volume)
                mediaPlayer.start()
                // The count goes up only after start() succeeds, so a failed restart is not
                // counted.
                playedCount[0]++
                Log.d("ConfigRow", "Started playback ${playedCount[0]}/${repeatCount ?: 1} for: $fileName")
            } catch (e: Exception) {
                Log.e("ConfigRow", "Error restarting playback ${playedCount[0]}/${repeatCount ?: 1} for: $fileName", e)
                Toast.makeText(context, R.string.media_player_error, Toast.LENGTH_SHORT).show()
                mediaPlayer.release()
                // playerState is cleared so callers stop using the released player.
                playerState.value = null
                if (focusRequest != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest)
                } else {
                    // Without an AudioFocusRequest, focus is abandoned through the older
                    // listener-based call.
                    audioManager.abandonAudioFocus(null)
                }
                Log.d("ConfigRow", "Abandoned audio focus after restart error")
            }
        } else {
            Log.d("ConfigRow", "Playback completed ${playedCount[0]}/${repeatCount ?: 1} for: $fileName")
            mediaPlayer.release()
            playerState.value = null
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest)
            } else {
                audioManager.abandonAudioFocus(null)
            }
            Log.d("ConfigRow", "Abandoned audio focus after playback completion")
        }
    }
}
