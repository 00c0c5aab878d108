/*
 * Fills a lazy list with one item per entry of displayedConfigs, handing key, content type and
 * item body to the MainScreenIndexed helpers. It implements the LazyListScope receiver function,
 * so it can be passed directly as a LazyColumn content argument. The MutableState holders are
 * passed unchanged to every item, so drag offset, dragged index, selected group, service flag and
 * edit mode are shared by all rows.
 */
package com.xc.air3xctaddon.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.xc.air3xctaddon.AppBase
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.database.EventConfig
import com.xc.air3xctaddon.instantlift.InstantMainViewModel
import com.xc.air3xctaddon.settings.telegram.SelectionLogger

class DisplayedConfigsLazyContent(
    val displayedConfigs: List<EventConfig>,
    val instantMainViewModel: InstantMainViewModel,
    val availableEvents: State<List<AppBase>>,
    val viewModel: MainViewModel,
    val dragThreshold: Float,
    val dragOffset: MutableState<Float>,
    val draggedIndex: MutableState<Int?>,
    val selectedConfigGroup: MutableState<String?>,
    val varioService: MutableState<Boolean>,
    val editMode: MutableState<Boolean>
) : Function1<LazyListScope, Unit> {
    /**
     * The suppression covers casting the key helper to the (Int) -> Any type that items expects.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        // The count is displayedConfigs.size, and the key and type helpers index that same list,
        // so all three must stay in step. A new MainScreenIndexedContent is built every time an
        // item composes and is then invoked with the item scope and index.
        scope.items(
            count = displayedConfigs.size,
            key = MainScreenIndexedKey(SelectionLogger(1), displayedConfigs) as (Int) -> Any,
            contentType = MainScreenIndexedType(displayedConfigs),
            itemContent = { MainScreenIndexedContent(
                displayedConfigs,
                instantMainViewModel,
                availableEvents,
                viewModel,
                dragThreshold,
                displayedConfigs,
                dragOffset,
                draggedIndex,
                selectedConfigGroup,
                varioService,
                editMode
            ).invoke(this, it) }
        )
    }
}
