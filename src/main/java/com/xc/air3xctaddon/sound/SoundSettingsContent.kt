/*
 * Draws a scrollable settings panel for one sound entry. The panel has a sound picker, two
 * playback icon buttons, a play-mode spinner, an initial-height spinner from 1 to 5, and Save and
 * Confirm buttons. Every value shown comes in as a parameter, and every choice goes back out
 * through a callback, so the caller must hold the state and recompose with new values before a
 * choice appears on screen. The only state kept here is whether the sound menu is open and the
 * scroll position.
 */
package com.xc.air3xctaddon.sound

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.DropdownMenuSpinner
import com.xc.air3xctaddon.RowConfig.Header
import com.xc.air3xctaddon.RowConfig.Item
import app.theme.ThemeColors

/**
 * The expanded flag is created with remember, so it is lost when this composable leaves the
 * composition and the menu then reopens closed; all other values must be re-supplied by the
 * caller.
 */
@Composable
fun SoundSettingsContent(
    selectedSelectedVario: String,  // 当前选中的选项
    voiceItems: State<List<String>>,  // 下拉菜单中的选项
    onSelectedChange: (String) -> Unit,  // 回调函数，用于更新父类中的选中项
    isAudioPlaying: Boolean,
    onPreviousAudio: () -> Unit,
    onNextAudio: () -> Unit,
    option1: String,
    option2: String,
    option3: String,
    items: List<String> = emptyList(),
    volumeType: VolumeType,
    context: Context,
    selectedTimes: Int,
    onTypeChange: (SoundPlayType) -> Unit,
    onTime0ptionChange: (VolumeType) -> Unit,  // 添加选择变更的回调
    selectedInitAlt: Int,
    onSelectedInitAltChange: (Int) -> Unit,
    onSave: () -> Unit,
    onConfirm: () -> Unit,
) {

    // 控制下拉菜单的展开状态
    val expanded = remember { mutableStateOf(false) }

    // 滚动状态
    val scrollState = rememberScrollState()

    // The column scrolls because its rows can be taller than the space the caller gives it.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,  // 顶部对齐
        horizontalAlignment = Alignment.Start
    ) {
        // 标题
        Text(
            text = stringResource(id =R.string.sound_item),
            style = MaterialTheme.typography.h6
        )
        // This is the same 8dp gap that separates every row below, except the 16dp gap before the
        // action buttons.
        Spacer(modifier = Modifier.height(8.dp))  // 添加间距

        // 显示选中的选项
        Box(contentAlignment = Alignment.TopStart) {

            // Tapping the button only opens the menu; the selection itself changes only through
            // onSelectedChange when a menu item is tapped.
            Button(
                onClick = { expanded.value = true },
                modifier = Modifier
                    .fillMaxWidth()  // 填充父容器的宽度
                    .focusable()
                    .background(ThemeColors.ButtonBackground)  // 设置按钮的背景色
            ) {
                // When selectedSelectedVario is empty the button shows no text, and the preview
                // and Confirm buttons are disabled.
                Text(
                    text = selectedSelectedVario,
                )
            }

            // 下拉菜单展示选项
            DropdownMenu(
                expanded = expanded.value,
                onDismissRequest = { expanded.value = false },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 300.dp)  // 设置最大高度
            ) {
                // 列表中的选项
                voiceItems.value.forEach { item ->
                    DropdownMenuItem(onClick = {
                        onSelectedChange(item) // 更新父类中的选中状态
                        expanded.value = false // 关闭下拉菜单
                    }) {
                        // Each entry of voiceItems is drawn as one row in the order given. The
                        // menu is capped at 300dp tall, so long lists scroll inside it.
                        Text(text = item)
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))  // 添加间距


// Add navigation buttons for audio playback
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {

            // This button is enabled only when a sound is selected and nothing is playing. Because
            // of that, its playing icon is only ever seen in the disabled state.
            IconButton(
                onClick = { onPreviousAudio() },
                modifier = Modifier.size(36.dp),
                enabled = selectedSelectedVario.isNotEmpty() && !isAudioPlaying
            ) {
                Icon(
                    painter = painterResource(
                        id = if (isAudioPlaying) R.drawable.voice_stop_1 else R.drawable.voice_right_stop_1),
                    contentDescription = "Previous audio"
                )
            }

            // This button's enabled state is the opposite of the first button's playing check: it
            // is enabled only while isAudioPlaying is true, so at most one of the two buttons is
            // enabled at a time.
            IconButton(
                onClick = { onNextAudio() },
                modifier = Modifier.size(36.dp),
                enabled = isAudioPlaying,
            ) {
                Icon(
                    painter = painterResource(
                        id = if (isAudioPlaying) R.drawable.voice_left_stop_2 else R.drawable.voice_right_stop_2
                    ),
                    contentDescription = "Next audio",

                    )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))  // 添加间距


        // 左对齐的行
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,  // 左对齐
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed 80dp label width keeps this spinner lined up with the initial-height
            // spinner below.
            Text(
                text = stringResource(id = R.string.times),
                modifier = Modifier.width(80.dp), // 设置固定宽度
                style = MaterialTheme.typography.body1
            )
            // option1 and option2 are entries, option3 is added as a Header, and then each string
            // in items becomes an entry. For example, items ["2","3"] gives four entries and one
            // header.
            val options = listOf(
                Item(option1),
                Item(option2),
                Header(option3),
                *items.map { Item(it) }.toTypedArray()
            )
            // The text shown is chosen from volumeType, not from the last text tapped. For Cycles,
            // the switches string is formatted with selectedTimes, so selectedTimes 3 fills 3 into
            // that resource.
            val selectedSelectedVarioText = when (volumeType) {
                VolumeType.Times -> option1
                VolumeType.Loop -> option2
                VolumeType.Cycles -> context.getString(R.string.switches, selectedTimes)
            }
            DropdownMenuSpinner(
                options = options,
                selectedOption = selectedSelectedVarioText,
                onOptionChange = { selectedText ->
                    val selectedUiType = when (selectedText) {
                        // The match is by exact text, checking option1 before option2. Any other
                        // text, including every string from items, maps to Cycles.
                        option1 -> SoundPlayType.Times
                        option2 -> SoundPlayType.Loop
                        else -> SoundPlayType.Cycles
                    }
                    val selectedVolumeType = when (selectedText) {
                        // This follows the same text-to-mode rule as the SoundPlayType mapping
                        // above. Both callbacks then fire, with onTypeChange called first.
                        option1 -> VolumeType.Times
                        option2 -> VolumeType.Loop
                        else -> VolumeType.Cycles
                    }

                    onTypeChange(selectedUiType)
                    onTime0ptionChange(selectedVolumeType)
                },
                label = "",
                context = context,
                modifier = Modifier.fillMaxWidth()

            )
        }
        Spacer(modifier = Modifier.height(8.dp))  // 添加间距


        // 选择初始高度的行
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.init_height),
                modifier = Modifier.width(80.dp),
                style = MaterialTheme.typography.body1
            )

            // The entries are the strings "1" to "5", so toInt always parses a tapped choice. A
            // selectedInitAlt outside 1..5 is still shown as its own number.
            DropdownMenuSpinner(
                options = (1..5).map { Item(Integer.toString(it)) },
                selectedOption = selectedInitAlt.toString(),
                onOptionChange = { selectedText ->
                    onSelectedInitAltChange(selectedText.toInt())
                },
                label = "",
                context = context,
                modifier = Modifier.width(100.dp)
            )
        }
        Spacer(modifier = Modifier.height(16.dp))  // 增加间距

        // The row is aligned to the end, so Save and Confirm sit at the right edge, separated by
        // Save's 8dp end padding.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Save is always enabled and passes onSave straight through, without checking the
            // selection.
            Button(
                onClick = onSave,
                modifier = Modifier.padding(end = 8.dp)
            ) {
                Text(text = stringResource(id = R.string.save_text))
            }

            // Confirm uses the same non-empty selection check as the play button, so nothing can
            // be confirmed until a sound has been picked from the menu.
            Button(
                onClick = onConfirm,
                enabled = selectedSelectedVario.isNotEmpty()
            ) {
                Text(text = stringResource(id = R.string.confirm_text))
            }
        }

    }
}
