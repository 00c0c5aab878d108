/*
 * Renders the body of the add/edit message dialog as one scrolling column whose text fields write
 * straight into the caller's MutableState objects, so the caller sees each edit without a separate
 * callback. Tapping a row of the item list stores that item in selectionState, and the error line
 * is read from errorState and shown only while it is non-null. The Cancel button invokes onConfirm
 * directly. The confirm button passes the mode, flags, repository, scope, context, callback and
 * the shared state objects to AddMessageDialogConfirmClick.
 */
package com.xc.air3xctaddon.settings.telegram

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.database.MessageRepository
import kotlinx.coroutines.CoroutineScope

/**
 * Dialog body with the title, input fields, the list of available items,
 * the error line and the cancel / confirm buttons.
 *
 * @param mode creation vs edit -- picks the title.
 * @param titleState / [descriptionState] two-way bindable input fields.
 * @param itemsState available items; the list is only shown when not empty.
 * @param selectionState currently-picked item, or null for none.
 * @param onConfirm handler called when the user taps Cancel; also passed
 *        on to the confirm action.
 */
@Composable
fun AddMessageDialogContentView(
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
    // The column scrolls vertically so the fields, list and buttons stay reachable when the parent
    // caps its height. The 8 dp spacing between children means the individual fields need no
    // spacers of their own.
    Column(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The title depends on mode alone. Because this when has no else branch, it compiles only
        // if CREATE and EDIT cover every DialogMode value.
        Text(
            text = when (mode) {
                DialogMode.CREATE -> stringResource(R.string.telegram_dialog_title_add)
                DialogMode.EDIT -> stringResource(R.string.telegram_dialog_title_edit)
            },
            style = MaterialTheme.typography.h6
        )

        Text(text = stringResource(R.string.message_to_link_label))

        // Title field
        TextField(
            value = titleState.value,
            onValueChange = { titleState.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.title_label)) },
            singleLine = true
        )

        // Description field
        TextField(
            value = descriptionState.value,
            onValueChange = { descriptionState.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp),
            label = { Text(stringResource(R.string.description_label)) },
            maxLines = 5
        )

        // List of available items, capped at 150 dp so it scrolls internally.
        if (itemsState.value.isNotEmpty()) {
            // The header sits inside the same isNotEmpty check as the list, so an empty item list
            // hides both and leaves no dangling heading.
            Text(
                text = stringResource(R.string.actions_list_title),
                modifier = Modifier.padding(top = 8.dp),
                style = MaterialTheme.typography.subtitle1
            )
            // The 150 dp cap also gives the LazyColumn a bounded height. A lazy list nested inside
            // a verticalScroll parent without a height limit fails at measure time in Compose.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 150.dp),
                contentAlignment = Alignment.TopStart
            ) {
                LazyColumn {
                    // Each row shows the item's toString(), but a tap stores the item object
                    // itself in selectionState, not its text. Tapping the same row twice stores
                    // the same value again, and nothing in this view clears the selection back to
                    // null.
                    items(itemsState.value) { item ->
                        Text(
                            text = item.toString(),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { selectionState.value = item }
                                .padding(vertical = 4.dp)
                        )
                    }
                }
            }
        }

        // Error banner
        errorState.value?.let { err ->
            Text(
                text = err,
                modifier = Modifier.padding(top = 8.dp),
                color = MaterialTheme.colors.error
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top
        ) {
            // Cancel calls onConfirm with no arguments and without touching any state, unlike the
            // confirm button, which routes through AddMessageDialogConfirmClick.
            TextButton(onClick = { onConfirm() }) {
                Text(stringResource(R.string.cancel_button))
            }
            Spacer(modifier = Modifier.width(8.dp))
            // The state objects themselves are passed rather than their values, so the click
            // handler reads the text and selection current at tap time. Because they are
            // MutableState, it can also write back into them, for example into errorState.
            Button(
                onClick = {
                    AddMessageDialogConfirmClick(
                        mode = mode,
                        isEnabled = isEnabled,
                        isVerbose = isVerbose,
                        database = database,
                        scope = scope,
                        context = context,
                        onConfirm = onConfirm,
                        content = content,
                        titleState = titleState,
                        descriptionState = descriptionState,
                        selectionState = selectionState,
                        itemsState = itemsState,
                        listState = listState,
                        checkedState = checkedState,
                        errorState = errorState
                    )
                }
            ) {
                // The button label follows the same mode switch as the title: CREATE shows the add
                // label and EDIT shows the save label.
                Text(
                    text = when (mode) {
                        DialogMode.CREATE -> stringResource(R.string.add_button)
                        DialogMode.EDIT -> stringResource(R.string.save_button)
                    }
                )
            }
        }
    }
}
