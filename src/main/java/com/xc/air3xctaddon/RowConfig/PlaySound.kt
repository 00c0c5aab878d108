package com.xc.air3xctaddon.RowConfig

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.sound.VolumeType
import java.io.File

/** A sound file of the app: the files live in the "Sounds" folder of its external files. */
fun soundFile(context: Context, fileName: String): File =
    File(File(context.getExternalFilesDir(null), "Sounds"), fileName)

/**
 * The player volume of a sound with this volume type: MAXIMUM also turns the music stream up to
 * its maximum, SYSTEM plays at the stream's own volume, PERCENTAGE at that share of it.
 */
fun soundVolume(context: Context, volumeType: VolumeType, volumePercentage: Int): Float =
    when (volumeType) {
        VolumeType.MAXIMUM -> {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
            1f
        }
        VolumeType.SYSTEM -> 1f
        VolumeType.PERCENTAGE -> volumePercentage / 100f
    }

/** Audio attributes of the app's sounds (the music stream). */
val soundAttributes: AudioAttributes = AudioAttributes.Builder()
    .setUsage(AudioAttributes.USAGE_MEDIA)
    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
    .build()

/**
 * Plays fileName playCount times at the volume of its volume type, holding transient audio focus
 * until the last play ends. The player stands in mediaPlayer while it plays; a player already
 * there is released first, so one sound plays at a time.
 */
fun playSound(
    context: Context,
    mediaPlayer: MutableState<MediaPlayer?>,
    fileName: String,
    volumeType: VolumeType,
    volumePercentage: Int,
    playCount: Int
) {
    mediaPlayer.value?.release()
    mediaPlayer.value = null
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        .setAudioAttributes(soundAttributes)
        .build()
    audioManager.requestAudioFocus(focusRequest)
    val path = soundFile(context, fileName).absolutePath
    val player = MediaPlayer()
    try {
        val volume = soundVolume(context, volumeType, volumePercentage)
        player.setAudioAttributes(soundAttributes)
        player.setDataSource(path)
        player.prepare()
        player.setVolume(volume, volume)
        player.setOnCompletionListener(
            PlaybackCompletionListener(intArrayOf(1), playCount, player, path, volume, fileName, context, focusRequest, audioManager, mediaPlayer)
        )
        player.setOnErrorListener(PlaybackErrorListener(context, player, focusRequest, audioManager, mediaPlayer))
        player.start()
        mediaPlayer.value = player
        Log.d("ConfigRow", "Started playback 1/$playCount for: $fileName")
    } catch (e: Exception) {
        Log.e("ConfigRow", "Error playing sound: $fileName", e)
        Toast.makeText(context, R.string.media_player_error, Toast.LENGTH_SHORT).show()
        player.release()
        audioManager.abandonAudioFocusRequest(focusRequest)
    }
}

/** Plays the chosen sound file once at the system volume. */
fun playSound(context: Context, mediaPlayer: MutableState<MediaPlayer?>, soundFile: MutableState<String>) =
    playSound(context, mediaPlayer, soundFile.value, VolumeType.SYSTEM, 100, 1)
