/*
 * A String consumer that ignores every message; the two shared instances differ only in mode,
 * which invoke never reads.
 */
package com.xc.air3xctaddon.settings.exporttracklog

class StringNoOpHandler(private val mode: Int) : Function1<String, Unit> {
    override operator fun invoke(message: String) {}

    companion object {
        val ALL_NO_OP = StringNoOpHandler(0)
        val ALL_NO_OP_ALT = StringNoOpHandler(1)
    }
}
