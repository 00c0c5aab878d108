/*
 * Draws a dialog-style panel whose body comes from SurfaceContent. An outer Box watches its own
 * measured size and passes each change to a DialogWidthLogger keyed on sizeValue. Inside it, a
 * themed Surface takes 80% of the available width with a 16dp margin. Every constructor value
 * except sizeValue is forwarded unchanged to SurfaceContent, so sizeValue only affects the size
 * listener.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.database.TaskDao
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the inputs for one panel. As ComposableContent, an instance is invoked as a composable,
 * and its fields are read each time it composes.
 */
class ChatSurfaceContent(
    val sizeValue: Float,
    val title: String,
    val path: String,
    val subtitle: String,
    val scanningState: State<Boolean>,
    val context: Context,
    val chatId: String,
    val chatList: MutableState<Boolean>,
    val showDialog: MutableState<Boolean>,
    val onDismiss: () -> Unit,
    val fileUri: String,
    val scope: CoroutineScope,
    val task: Task,
    val taskDao: TaskDao,
    val onConfirm: () -> Unit,
    val supportedExtension: String
) : ComposableContent {
    @Composable
    public override operator fun invoke() {
        // Size listener is recreated whenever sizeValue changes
        val logger = remember(sizeValue) {
            // Other recompositions reuse the remembered logger, so onSizeChanged keeps receiving
            // the same callback instance.
            DialogWidthLogger(sizeValue)
        }
        // TopStart pins the narrower Surface to the Box's leading top corner instead of centring
        // it.
        Box(
            modifier = Modifier.onSizeChanged(onSizeChanged = logger),
            contentAlignment = Alignment.TopStart
        ) {
            // fillMaxWidth comes before padding, so the 16dp margin is taken from inside the 80%
            // width. coerceIn keeps the fraction within 0 to 1 and leaves 0.8 unchanged.
            Surface(
                modifier = Modifier.fillMaxWidth(fraction = (0.80000f).coerceIn(minimumValue = 0.0f, maximumValue = 1.0f))
                    .padding(all = 16.dp),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colors.surface,
                content = SurfaceContent(
                    title,
                    path,
                    subtitle,
                    scanningState,
                    context,
                    chatId,
                    chatList,
                    showDialog,
                    onDismiss,
                    fileUri,
                    scope,
                    task,
                    taskDao,
                    onConfirm,
                    supportedExtension
                )
            )
        }
    }
}
