/*
 * Draws one lazy-list row by taking the task at the given index and rendering it with
 * TaskItem.render and a DeleteTaskAction for that task. The row is skipped when its inputs are
 * unchanged.
 */
package com.xc.air3xctaddon

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.internal.Lambda

class ItemsContentLambda(
        private val context: Context,
        private val items: List<Task>,
    ) : Lambda<kotlin.Unit>(4), Function4<LazyItemScope, Int, Composer, Int, kotlin.Unit> {
        override fun invoke(
            scope: LazyItemScope,
            index: Int,
            composer: Composer,
            changed: Int,
        ) {
            // Compose change flags: the item is only redrawn when scope or index changed
            var dirty: Int = changed
            // When these bits are clear the caller gave no information about scope, so the
            // composer compares it: 4 means changed, 2 means unchanged.
            if ((changed and 6) == 0) {
                dirty = dirty or if (composer.changed(scope)) 4 else 2
            }
            if ((changed and 48) == 0) {
                dirty = dirty or if (composer.changed(index)) 32 else 16
            }
            // This matches only when both inputs are unchanged, bit 1 is clear and bit 128 is set.
            // For example, changed=128 with no changes gives dirty=146, so the row is skipped.
            if ((dirty and 147) == 146 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) {
                    traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
                }
                // An index outside items makes this lookup throw.
                val task: Task = items[index]
                // This must pair with endReplaceGroup below so the composer's groups stay
                // balanced.
                composer.startReplaceGroup(979864288)
                TaskItem.render(
                    task,
                    DeleteTaskAction(
                        context,
                        task,
                    ),
                    composer,
                    0,
                )
                composer.endReplaceGroup()
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            }
        }
    }
