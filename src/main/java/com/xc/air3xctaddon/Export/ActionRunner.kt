/*
 * Wraps a callback as a function object; invoke() runs it once, whatever the mode value.
 */
package com.xc.air3xctaddon.Export

class ActionRunner(private val mode: Int, private val callback: () -> Unit) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> callback()
            1 -> callback()
            else -> callback()
        }
    }
}
