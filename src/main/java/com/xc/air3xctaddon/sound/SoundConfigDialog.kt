/*
 * Builds an alert dialog whose only local state is whether the sound file menu is open; every
 * other value arrives as a parameter and every pick leaves through a callback, so the dialog shows
 * a new value only after the caller passes it back in. The current volume and play count are
 * turned into the same text the spinners list. Play, stop and OK are enabled or disabled from the
 * chosen file and the caller's playing flag.
 */
package com.xc.air3xctaddon.sound

import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.ClickOrSelectionHandler
import com.xc.air3xctaddon.RowConfig.DropdownMenuSpinner
import com.xc.air3xctaddon.RowConfig.Header
import com.xc.air3xctaddon.RowConfig.Item
import com.xc.air3xctaddon.RowConfig.soundFileNames
import com.xc.air3xctaddon.RowConfig.soundsDir

/**
 * The sound settings of a config: a file from the sounds folder, the volume (maximum, system
 * volume or a percentage), how many times it plays, and a preview with play and stop. The values
 * are the caller's; the dialog reports each change through its callbacks.
 */
@Composable
fun SoundConfigDialog(
    soundFile: String,
    volumeType: VolumeType,
    volumePercentage: Int,
    playCount: Int,
    onSoundFileChanged: (String) -> Unit,
    onVolumeTypeChanged: (VolumeType) -> Unit,
    onVolumePercentageChanged: (Int) -> Unit,
    onPlayCountChanged: (Int) -> Unit,
    onPlaySound: () -> Unit,
    onStopSound: () -> Unit,
    mediaPlayer: MediaPlayer?,
    playing: Boolean,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    // Read once and kept across recompositions, so files added to the sounds folder while the
    // dialog is open do not appear until it is composed again.
    val soundFiles = remember { soundFileNames(context) }
    val soundMenuExpanded = remember { mutableStateOf(false) }
    // Both labels are read once and used for the shown text, the option items and the selection
    // callback, so all of them compare the same strings.
    val maximumText = stringResource(R.string.volume_maximum)
    val systemText = stringResource(R.string.volume_system)
    // For PERCENTAGE the text is built like the options, so 30 gives "30%", a listed option, while
    // 35 gives "35%", which matches none.
    val volumeText = when (volumeType) {
        VolumeType.MAXIMUM -> maximumText
        VolumeType.SYSTEM -> systemText
        VolumeType.PERCENTAGE -> "$volumePercentage%"
    }
    // Maximum, system, a percentage header, then 10% to 100% (the step range includes both ends),
    // thirteen entries in all.
    val volumeOptions = listOf(Item(maximumText), Item(systemText), Header(stringResource(R.string.volume_percentage))) +
        (10..100 step 10).map { Item("$it%") }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.sound_dialog_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.sound_file_label))
                Box {
                    Button(onClick = { soundMenuExpanded.value = true }, modifier = Modifier.fillMaxWidth()) {
                        EllipsizedButtonLabel(soundFile)(this)
                    }
                    DropdownMenu(
                        expanded = soundMenuExpanded.value,
                        onDismissRequest = { soundMenuExpanded.value = false },
                        modifier = Modifier.heightIn(max = 300.dp)
                    ) {
                        // With no files only this hint with the folder path shows, since the loop
                        // below adds nothing.
                        if (soundFiles.isEmpty()) {
                            Text(stringResource(R.string.no_sound_files, soundsDir(context).absolutePath))
                        }
                        // A pick reports the name and closes the menu; the button label changes
                        // only when the caller passes the new soundFile back.
                        soundFiles.forEach { fileName ->
                            DropdownMenuItem(onClick = {
                                onSoundFileChanged(fileName)
                                soundMenuExpanded.value = false
                            }) { Text(fileName) }
                        }
                    }
                }
                DropdownMenuSpinner(
                    options = volumeOptions,
                    selectedOption = volumeText,
                    onOptionChange = VolumeSelectionCallback(maximumText, onVolumeTypeChanged, onVolumePercentageChanged, systemText),
                    label = stringResource(R.string.volume_label),
                    context = context,
                    modifier = Modifier.fillMaxWidth()
                )
                // Counts 1 to 10; "$playCount" matches an item only when playCount is in that
                // range.
                DropdownMenuSpinner(
                    options = (1..10).map { Item("$it") },
                    selectedOption = "$playCount",
                    onOptionChange = ClickOrSelectionHandler(onPlayCountChanged, 1),
                    label = stringResource(R.string.play_count_label),
                    context = context,
                    modifier = Modifier.fillMaxWidth()
                )
                Row {
                    // Play needs a chosen file and no sound playing, and stop needs playing, so at
                    // most one of the two is enabled.
                    IconButton(onClick = SoundButtonAction(soundFile, onPlaySound, 0), enabled = soundFile.isNotEmpty() && !playing) {
                        PlayIconLambda(soundFile, playing).invoke(currentComposer, 0)
                    }
                    IconButton(onClick = SoundButtonAction(soundFile, onStopSound, 1), enabled = playing) {
                        StopIconLambda(playing).invoke(currentComposer, 0)
                    }
                }
            }
        },
        confirmButton = {
            Button(onClick = onConfirm, enabled = soundFile.isNotEmpty()) { Text(stringResource(android.R.string.ok)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(android.R.string.cancel)) }
        }
    )
}
