/*
 * Wraps the message dialog body in an elevated Material Surface that uses the theme's medium shape
 * and surface color. Every argument is forwarded unchanged to AddMessageDialogContentView, so the
 * body works on the caller's own state objects and callback.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.database.MessageRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Bounded dialog surface. Limits the dialog to 80% of the available width
 * and 500 dp of height.
 */
@Composable
fun AddMessageDialogSurfaceView(
    mode: DialogMode,
    titleState: MutableState<String>,
    descriptionState: MutableState<String>,
    itemsState: State<List<Any>>,
    selectionState: MutableState<Any?>,
    listState: MutableState<Any?>,
    checkedState: MutableState<Any?>,
    expandedState: MutableState<Any?>,
    errorState: MutableState<String?>,
    onConfirm: ActionCallback,
    isEnabled: Boolean,
    isVerbose: Boolean,
    database: MessageRepository,
    scope: CoroutineScope,
    context: Context,
    content: ComposableContent
) {
    // Modifier order matters here. The width and height limits come first and the padding last, so
    // the 16 dp is taken from inside the 80% width and 500 dp cap. On a 400 dp wide window, the
    // surface measures 320 dp wide and its content gets 288 dp.
    Surface(
        modifier = Modifier
            .fillMaxWidth(0.8f)
            .heightIn(max = 500.dp)
            .padding(16.dp),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colors.surface,
        elevation = 8.dp
    ) {
        // Because the height stops at 500 dp, a body taller than that depends on the content
        // view's own verticalScroll to keep the buttons reachable.
        AddMessageDialogContentView(
            mode = mode,
            titleState = titleState,
            descriptionState = descriptionState,
            itemsState = itemsState,
            selectionState = selectionState,
            listState = listState,
            checkedState = checkedState,
            expandedState = expandedState,
            errorState = errorState,
            onConfirm = onConfirm,
            isEnabled = isEnabled,
            isVerbose = isVerbose,
            database = database,
            scope = scope,
            context = context,
            content = content
        )
    }
}
