/*
 * Callback taking a String message: variant 0 writes it to the service log, and any other variant
 * reports a failed location lookup and hands the context to LocationFallbackHelper.
 */
package com.xc.air3xctaddon

import android.content.Context
import android.util.Log

class MessageCallback(private val context: Context, private val variant: Int) : Function1<Any?, Any?> {

    override fun invoke(p0: Any?): Any? {
        // Throws if the argument is null or not a String.
        val text = p0 as String
        return when (variant) {
            // Needs the context to be a LogMonitorService, or the cast throws.
            0 -> {
                (context as LogMonitorService).log(text)
                Unit
            }
            else -> {
                Log.e("ControlButtons", "Failed to get location: $text")
                LocationFallbackHelper.handleLocationFailure(context)
                Unit
            }
        }
    }
}
