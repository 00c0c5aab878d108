/*
 * Handles a MediaPlayer error by logging it, releasing the player this listener was built with,
 * and clearing the service's current player if it is that same instance.
 */
package com.xc.air3xctaddon

import android.media.MediaPlayer
import android.util.Log

class MediaErrorListener(
    private val service: LogMonitorService,
    private val fileName: String,
    private val mediaPlayer: MediaPlayer
) : MediaPlayer.OnErrorListener {

    override fun onError(player: MediaPlayer?, what: Int, extra: Int): Boolean {
        Log.e("LogMonitorService", "MediaPlayer error: what=$what, extra=$extra")
        service.log("✗ MediaPlayer error for $fileName: what=$what, extra=$extra")
        mediaPlayer.release()
        if (mediaPlayer == service.currentMediaPlayer) {
            service.currentMediaPlayer = null
        }
        // Returning true marks the error as handled, so the player's OnCompletionListener is not
        // called afterwards.
        return true
    }
}
