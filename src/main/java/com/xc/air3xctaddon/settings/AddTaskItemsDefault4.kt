/*
 * Draws one row of a lazy list of TaskOption entries as a full-width clickable label followed by a
 * faint divider. invoke receives the item scope, the row index, the Composer and change flags, and
 * hands them straight to the content lambda, which reads itemList at that index. The click handler
 * is an AddTaskItemsDefault5 built from the row's option and the two MutableState objects shared
 * with whoever built this row.
 */
package com.xc.air3xctaddon.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Lambda

class AddTaskItemsDefault4(
    val itemList: List<TaskOption>,
    val selectedState: MutableState<String?>,
    val expandedState: MutableState<Boolean>
) : Lambda<Unit>(4), Function4<LazyItemScope, Int, Composer, Int, Unit> {
    // Composable row body; compiled, it takes the composer and change flags as extra arguments
    private val content: @Composable LazyItemScope.(Int) -> Unit = { i ->
        val option = itemList[i]
        val onClick = remember(option) {
            // Built only when option changes, because remember is keyed on it; recompositions with
            // the same option reuse this handler.
            AddTaskItemsDefault5(
                option = option,
                selectedTaskId = selectedState,
                expanded = expandedState
            )
        }

        Text(
            text = option.label,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(12.dp),
            style = MaterialTheme.typography.body1
        )
        Divider(
            color = MaterialTheme.colors.onSurface.copy(alpha = 0.12f),
            thickness = 0.5.dp
        )
    }

    /**
     * The cast holds because a composable one-parameter extension lambda compiles to a function of
     * scope, index, Composer and change flags.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: LazyItemScope, i: Int, composer: Composer, p4: Int) {
        (content as Function4<LazyItemScope, Int, Composer, Int, Unit>)(p1, i, composer, p4)
    }
}
