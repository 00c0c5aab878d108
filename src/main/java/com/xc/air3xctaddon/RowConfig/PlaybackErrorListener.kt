/*
 * Handles a MediaPlayer error by showing a toast, releasing the player, clearing playerState and
 * abandoning audio focus.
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
 * Listener for MediaPlayer errors.
 */
class PlaybackErrorListener(
    val context: Context,
    val newMediaPlayer: MediaPlayer,
    val focusRequest: AudioFocusRequest?,
    val audioManager: AudioManager,
    val playerState: MutableState<MediaPlayer?>
) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("ConfigRow", "MediaPlayer error: what=$what, extra=$extra")
        Toast.makeText(context, R.string.media_player_error, Toast.LENGTH_SHORT).show()
        // This releases the stored newMediaPlayer rather than the mp argument.
        newMediaPlayer.release()
        playerState.value = null
        if (focusRequest != null) {
            audioManager.abandonAudioFocusRequest(focusRequest)
        } else {
            audioManager.abandonAudioFocus(null)
        }
        Log.d("ConfigRow", "Abandoned audio focus after MediaPlayer error")
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // OnCompletionListener.
        return true
    }
}
