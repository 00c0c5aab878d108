/*
 * Packs the arguments for one of four composables (a dropdown spinner, a lifecycle chat observer,
 * a Telegram group picker dialog or an export dialog) into one object that is itself a composable
 * lambda, so it can be stored and invoked later. Each public constructor fixes a branch number and
 * stores its six arguments in generic slots, some in a shuffled order. invoke() switches on the
 * branch and casts each slot back to the type and position its target expects. A constructor's
 * slot order and its branch's cast order must change together, or the casts fail at run time.
 */
package com.xc.air3xctaddon.RowConfig

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.LifecycleOwner
import com.xc.air3xctaddon.Export.DialogActionRunner
import com.xc.air3xctaddon.settings.SettingsRepository
import com.xc.air3xctaddon.settings.telegram.ExportDialog
import com.xc.air3xctaddon.settings.telegram.TelegramChatManager
import com.xc.air3xctaddon.settings.telegram.TelegramDialogAction
import com.xc.air3xctaddon.settings.telegram.TelegramDialogState
import com.xc.air3xctaddon.settings.telegram.TelegramGroupPickerDialog
import com.xc.air3xctaddon.settings.telegram.TelegramLoginHandler
import com.xc.air3xctaddon.settings.telegram.TelegramResumeHandler
import com.xc.air3xctaddon.settings.telegram.TelegramUserFetcher
import com.xc.air3xctaddon.settings.telegram.observeLifecycleChats
import kotlinx.coroutines.CoroutineScope

// Holds the arguments of one of four composable calls; the slot order per branch is set by the constructors.
class RowConfigContent private constructor(
    val branch:Int,
    val first:Any,
    val second:Any,
    val third:Any,
    val fourth:Any,
    val fifth:Any,
    val sixth:Any
):@Composable () -> Unit{
    /**
     * Branch 0 keeps the parameter order, so the slots map one to one onto DropdownMenuSpinner's
     * arguments.
     */
    constructor(
        items:List<RowConfigMarker>,
        selectedItem:String,
        onItemSelected:(String) -> Unit,
        label:String,
        context:Context,
        modifier:Modifier):this(0,items,selectedItem,onItemSelected,label,context,modifier)
    /**
     * Branch 1 puts updateState in the third slot and moves the chat manager and state to the
     * fourth and fifth slots; invoke reads them back as fourth, fifth, third.
     */
    constructor(
        lifecycleOwner:LifecycleOwner,
        coroutineScope:CoroutineScope,
        telegramChatManager:TelegramChatManager,
        state:TelegramDialogState,
        updateState:(TelegramDialogState) -> Unit,
        onChatsFetched:(List<*>) -> Unit):this(1,lifecycleOwner,coroutineScope,updateState,telegramChatManager,state,onChatsFetched)
    /**
     * Branch 2 stores the chat manager second and updateState third, so invoke passes the slots as
     * first, third, second.
     */
    constructor(
        state: TelegramDialogState,
        updateState: (TelegramDialogState) -> Unit,
        telegramChatManager: TelegramChatManager,
        coroutineScope: CoroutineScope,
        onDismiss: () -> Unit,
        onRefreshChats: TelegramDialogAction):this(2,state,telegramChatManager,updateState,coroutineScope,onDismiss,onRefreshChats)
    /**
     * Branch 3 stores onDismiss first and botUsername second; invoke swaps them back so
     * ExportDialog receives the username first.
     */
    constructor(
        botUsername:String,
        onDismiss:DialogActionRunner,
        onValidationSuccess:TelegramLoginHandler,
        telegramValidation:TelegramUserFetcher,
        settingsRepository:SettingsRepository,
        onValidationStarted:TelegramResumeHandler):this(3,onDismiss,botUsername,onValidationSuccess,telegramValidation,settingsRepository,onValidationStarted)

    /**
     * Casts to generic types such as List<RowConfigMarker> do not check element types, so a
     * wrongly filled list fails only when its elements are used.
     */
    @Composable
    override fun invoke() {
        // Only branches 0 to 2 are matched explicitly, so any other number, including the 3 set by
        // the last constructor, goes to ExportDialog.
        when (branch) {
            0->DropdownMenuSpinner(
                first as List<RowConfigMarker>,
                second as String,
                third as (String) -> Unit,
                fourth as String,
                fifth as Context,
                sixth as Modifier
            )
            1->observeLifecycleChats(
                first as LifecycleOwner,
                second as CoroutineScope,
                fourth as TelegramChatManager,
                fifth as TelegramDialogState,
                third as (TelegramDialogState) -> Unit,
                sixth as (List<*>) -> Unit
            )
            2->TelegramGroupPickerDialog(
                first as TelegramDialogState,
                third as (TelegramDialogState) -> Unit,
                second as TelegramChatManager,
                fourth as CoroutineScope,
                fifth as () -> Unit,
                sixth as TelegramDialogAction
            )
            else->ExportDialog(
                second as String,
                first as DialogActionRunner,
                third as TelegramLoginHandler,
                fourth as TelegramUserFetcher,
                fifth as SettingsRepository,
                sixth as TelegramResumeHandler
            )
        }

    }
}
