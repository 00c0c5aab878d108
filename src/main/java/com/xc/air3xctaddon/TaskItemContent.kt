/*
 * Renders one row of a lazy list of task options: the row at index ix shows that option's label,
 * spans the width, and on click runs a TaskClick built from the option and the two shared states.
 */
package com.xc.air3xctaddon

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class TaskItemContent(
    private val items : List<TaskOption>,
    private val selectedState : MutableState<String>,
    private val nameState : MutableState<String>,
) : ItemContent {
    @Composable
    override fun invoke(itemScope: LazyItemScope, ix: Int, composer: Composer?, int: Int) {
        val item = items.get(ix)
        // remember(item) keeps one TaskClick per option across recompositions and builds a new one
        // only when the option at this index changes.
        Text(
            text = item.label,
            modifier = Modifier.fillMaxWidth().clickable(
                onClick = remember(item) { TaskClick(item, selectedState, nameState) }
            ).padding(8.dp)
        )
    }
}
