/*
 * Packs many small UI lambdas into one function object, picking behaviour by kind and casting the
 * single argument to the type that kind expects. A wrong argument type throws ClassCastException,
 * and kinds outside 0 to 18 fall to the last branch.
 */
package com.xc.air3xctaddon

import android.util.Log

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.settings.telegram.TelegramChat

class UiCallbacks(private val kind: Int) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any? = when (kind) {
        0 -> (p1 as StackTraceElement).let { "${it.className}.${it.methodName}:${it.lineNumber}" }
        1 -> (p1 as StackTraceElement).let { "  at ${it.className}.${it.methodName}:${it.lineNumber}" }
        2 -> {
            Log.d("ControlButtons", p1 as String)
            Unit
        }
        3 -> {
            // Three gray horizontal bars, centred in the canvas
            val ds = p1 as DrawScope
            ds.run {
                val w = 24.dp.toPx()
                val t = 4.dp.toPx()
                val g = 4.dp.toPx()
                // Centres the whole stack of bars vertically. At density 1 with a height of 100px,
                // the stack is 3·4 + 2·4 = 20px, so topY is 40 and the bars sit at 40, 48 and 56.
                val topY = (size.height - (3 * t + 2 * g)) / 2f
                drawLine(Color.Gray, Offset((size.width - w) / 2f, topY), Offset((size.width + w) / 2f, topY), strokeWidth = t)
                drawLine(Color.Gray, Offset((size.width - w) / 2f, topY + t + g), Offset((size.width + w) / 2f, topY + t + g), strokeWidth = t)
                drawLine(Color.Gray, Offset((size.width - w) / 2f, topY + 2 * (t + g)), Offset((size.width + w) / 2f, topY + 2 * (t + g)), strokeWidth = t)
            }
            Unit
        }
        // Returns the first character as a String; an empty input gives "".
        4 -> (p1 as String).take(1)
        // String.format uses the default locale, so 1.5f gives "1.500", or "1,500" under a
        // comma-decimal locale.
        5 -> "%.3f".format(p1 as Float)
        6 -> "%.3f".format(p1 as Float)
        7 -> "%.3f".format(p1 as Float)
        8 -> "%.3f".format(p1 as Float)
        9 -> (p1 as Task).id
        10 -> (p1 as Map.Entry<String, Any>).key
        // Only checks that the argument is a String and returns Unit; there is no other effect.
        11 -> {
            p1 as String
            Unit
        }
        12 -> {
            p1 as String
            Unit
        }
        13 -> {
            Log.d("ConfigureTelegramChatsDialog", "Refreshed ${(p1 as List<TelegramChat>).size} chats")
            Unit
        }
        // For a chat titled "Club" with id "42", this gives "Club (42)".
        14 -> (p1 as TelegramChat).let { "${it.title} (${it.chatId})" }
        15 -> (p1 as TelegramChat).let { "${it.title} (${it.chatId}, isBotMember=${it.isBotMember}, isBotActive=${it.isBotActive}, isUserMember=${it.isUserMember})" }
        16 -> (p1 as TelegramChat).title
        17 -> (p1 as TelegramChat).title
        18 -> (p1 as TelegramChat).chatId
        else -> {
            Log.v("TelegramSettingsActivity", "Failed to get bot info: ${p1 as String}")
            Unit
        }
    }
}
