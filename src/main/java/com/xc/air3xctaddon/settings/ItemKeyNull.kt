package com.xc.air3xctaddon.settings

// Default per-item lambda of the task list: always yields null.
object ItemKeyNull : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item maps to null.
     */
    override fun invoke(key: Any?): Any? {
        return null
    }
}
