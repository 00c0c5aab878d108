package com.xc.air3xctaddon

import com.xc.air3xctaddon.database.Task

/** Lazy-list key of a settings task row (kind 9): the task's id, unique per stored task. */
class TaskKeySelector(@Suppress("UNUSED_PARAMETER") kind: Int) : (Any?) -> Any {
    override fun invoke(item: Any?): Any = (item as Task).id
}
