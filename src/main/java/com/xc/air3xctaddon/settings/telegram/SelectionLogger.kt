/*
 * For a nonzero kind it requires an Int and an EventConfig and returns that event's eventId. For
 * kind 0 it logs the selected title and returns Unit.
 */
package com.xc.air3xctaddon.settings.telegram

import android.util.Log
import com.xc.air3xctaddon.database.EventConfig

class SelectionLogger(val kind: Int) : (Any?, Any?) -> Any? {
    override fun invoke(first: Any?, second: Any?): Any? {
        if (kind != 0) {
            first as Int
            val event = second as EventConfig
            return event.eventId
        }
        val title = first as String
        val content = second as String
        Log.d("TelegramSettingsActivity", "Selected message: $title")
        return Unit
    }

}
