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
import com.xc.air3xctaddon.settings.SafeLandingReporting.AudioFileFilter
import com.xc.air3xctaddon.sound.VolumeType
import java.io.File

/** Plays a sound file: name, volume type, percentage, play count (SoundPlayHandler). */
typealias SoundCallback = (String, VolumeType, Int, Int) -> Unit

/** The folder of the user's sound files: the app's external files folder "Sounds". */
fun soundsDir(context: Context): File = File(context.getExternalFilesDir(null), "Sounds")

/** The names of the audio files in [soundsDir], sorted. */
fun soundFileNames(context: Context): List<String> =
    soundsDir(context).listFiles(AudioFileFilter(0))?.map { it.name }?.sorted() ?: emptyList()

/** Audio attributes of the app's sounds (the music stream). */
val soundAttributes: AudioAttributes = AudioAttributes.Builder()
    .setUsage(AudioAttributes.USAGE_MEDIA)
    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
    .build()

/**
 * The player volume of a sound: MAXIMUM turns the music stream up to its maximum and plays at
 * full volume, PERCENTAGE plays at [volumePercentage] of the stream volume, SYSTEM at the stream
 * volume as it is.
 */
fun soundVolume(context: Context, volumeType: VolumeType, volumePercentage: Int): Float {
    if (volumeType == VolumeType.MAXIMUM) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
    }
    return if (volumeType == VolumeType.PERCENTAGE) volumePercentage / 100f else 1f
}

/** Gives up the audio focus a player took, for a player stopped before it completes. */
private val playerFocus = java.util.WeakHashMap<MediaPlayer, () -> Unit>()

/**
 * Plays [fileName] from the sounds folder [playCount] times under audio focus. MAXIMUM turns the
 * music stream up to its maximum, PERCENTAGE plays at [volumePercentage] of the stream volume and
 * SYSTEM at the stream volume as it is. The player is kept in [mediaPlayer] while it plays; a
 * player already there is stopped first.
 */
fun playSound(
    context: Context,
    mediaPlayer: MutableState<MediaPlayer?>,
    fileName: String,
    volumeType: VolumeType,
    volumePercentage: Int,
    playCount: Int
) {
    val file = File(soundsDir(context), fileName)
    if (!file.exists()) {
        Log.e("ConfigRow", "Sound file not found: ${file.absolutePath}")
        Toast.makeText(context, R.string.media_player_error, Toast.LENGTH_SHORT).show()
        return
    }
    stopSound(mediaPlayer)
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    val volume = soundVolume(context, volumeType, volumePercentage)
    val attributes = soundAttributes
    val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
        .setAudioAttributes(attributes)
        .build()
    audioManager.requestAudioFocus(focusRequest)
    val player = MediaPlayer()
    playerFocus[player] = { audioManager.abandonAudioFocusRequest(focusRequest) }
    try {
        player.setAudioAttributes(attributes)
        player.setDataSource(file.absolutePath)
        player.prepare()
        player.setVolume(volume, volume)
        player.setOnCompletionListener(
            PlaybackCompletionListener(intArrayOf(1), playCount, player, file.absolutePath, volume, fileName, context, focusRequest, audioManager, mediaPlayer)
        )
        player.setOnErrorListener(PlaybackErrorListener(context, player, focusRequest, audioManager, mediaPlayer))
        mediaPlayer.value = player
        player.start()
        Log.d("ConfigRow", "Started playback 1/$playCount for: $fileName ($volumeType, $volumePercentage%)")
    } catch (e: Exception) {
        Log.e("ConfigRow", "Error playing sound: $fileName", e)
        Toast.makeText(context, R.string.media_player_error, Toast.LENGTH_SHORT).show()
        player.release()
        mediaPlayer.value = null
        audioManager.abandonAudioFocusRequest(focusRequest)
    }
}

/** Plays [soundFile] once at the stream volume. */
fun playSound(context: Context, mediaPlayer: MutableState<MediaPlayer?>, soundFile: MutableState<String>) =
    playSound(context, mediaPlayer, soundFile.value, VolumeType.SYSTEM, 100, 1)

/** The sound dialog's preview: plays the file with the settings being edited, when one is chosen. */
fun playConfiguredSound(
    context: Context,
    mediaPlayer: MutableState<MediaPlayer?>,
    soundFile: String,
    volumeType: VolumeType,
    volumePercentage: Int,
    playCount: Int
) {
    if (soundFile.isNotEmpty()) playSound(context, mediaPlayer, soundFile, volumeType, volumePercentage, playCount)
}

/** Stops and releases the player in [mediaPlayer], if any, and gives up its audio focus. */
fun stopSound(mediaPlayer: MutableState<MediaPlayer?>) {
    val player = mediaPlayer.value ?: return
    mediaPlayer.value = null
    try {
        if (player.isPlaying) player.stop()
    } catch (e: IllegalStateException) {
        Log.e("ConfigRow", "Error stopping sound", e)
    }
    playerFocus.remove(player)?.invoke()
    player.release()
}
