/*
 * Packs the arguments for one of three dialog composables into a two-argument function object that
 * is called with a Composer and an Int. caseIndex picks the target: 0 shows the activity's
 * TaskSelectionDialog, 1 shows TaskItemComposables.TextInputDialog, and any other value runs
 * TelegramDialogs.setupTelegramPermissions. The four payload slots and the callback are untyped
 * and are cast back in invoke. Each constructor caller must therefore put values of the right type
 * into the right slot for its case, or invoke throws a ClassCastException. The file-level
 * suppression covers these unchecked casts.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.xc.air3xctaddon.settings.SafeLandingReporting

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.xc.air3xctaddon.database.Task
import com.xc.air3xctaddon.settings.TaskItemComposables
import com.xc.air3xctaddon.settings.telegram.TelegramChatManager
import com.xc.air3xctaddon.settings.telegram.TelegramDialogState
import com.xc.air3xctaddon.settings.telegram.TelegramDialogs
import kotlinx.coroutines.CoroutineScope
import java.io.Serializable
import java.util.ArrayList

class SafeLandingDialogContent
    /**
     * All public paths end here. The slot order is caseIndex, four payload slots, the result
     * callback, then changedFlags.
     */
    private constructor(
        val caseIndex: Int,
        val firstArg: Any?,
        val secondArg: Any?,
        val thirdArg: Any?,
        val fourthArg: Any?,
        val callback: Function1<*, *>,
        val changedFlags: Int,
    ) : (Any?, Any?) -> Any? {
        // Always builds case 2. The context, state, scope and manager fill slots one to four, and
        // updateState becomes the callback.
        constructor(
            context: Context,
            state: TelegramDialogState,
            coroutineScope: CoroutineScope,
            telegramChatManager: TelegramChatManager,
            updateState: Function1<*, *>,
            changedFlags: Int,
        ) : this(2, context, state, coroutineScope, telegramChatManager, updateState, changedFlags)

        // Used for cases 0 and 1. onDismiss is moved into the fourth slot and callback into the
        // callback slot, so the argument order differs from the primary constructor.
        constructor(
            firstArg: Any?,
            secondArg: Serializable?,
            thirdArg: Any?,
            callback: Function1<*, *>,
            onDismiss: Function0<*>,
            changedFlags: Int,
            caseIndex: Int,
        ) : this(caseIndex, firstArg, secondArg, thirdArg, onDismiss, callback, changedFlags)

        override fun invoke(
            p1: Any?,
            p2: Any?,
        ): Any? {
            when (caseIndex) {
                0 -> {
                    val composer = p1 as Composer
                    // p2 is cast but never read. The flags passed on come from the stored
                    // changedFlags, with the lowest bit set by the or 1.
                    p2 as Int
                    val activity = firstArg as SafeLandingReportingActivity
                    // This must be a java.util.ArrayList. Any other Serializable passed through
                    // the constructor fails this cast.
                    val tasks = secondArg as ArrayList<Task>
                    val onDismiss = fourthArg as () -> Unit
                    val onTaskSelected = callback as (Any?) -> Unit
                    activity.TaskSelectionDialog(
                        tasks,
                        thirdArg as Task?,
                        onTaskSelected,
                        onDismiss,
                        composer,
                        updateChangedFlags(changedFlags or 1),
                    )
                    return Unit
                }
                1 -> {
                    val composer = p1 as Composer
                    p2 as Int
                    // In this case all three payload slots must be non-null Strings; a null throws
                    // on the cast.
                    TaskItemComposables.TextInputDialog(
                        firstArg as String,
                        secondArg as String,
                        thirdArg as String,
                        callback as (Any?) -> Unit,
                        fourthArg as () -> Unit,
                        composer,
                        updateChangedFlags(changedFlags or 1),
                    )
                    return Unit
                }
                else -> {
                    val composer = p1 as Composer
                    p2 as Int
                    TelegramDialogs.setupTelegramPermissions(
                        firstArg as Context,
                        secondArg as TelegramDialogState,
                        thirdArg as CoroutineScope,
                        fourthArg as TelegramChatManager,
                        callback as (Any?) -> Unit,
                        composer,
                        updateChangedFlags(changedFlags or 1),
                    )
                    return Unit
                }
            }
        }
    }
