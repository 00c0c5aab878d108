/*
 * Handles the choice of a bot: it takes the chosen TelegramBotInfo and builds a copy of the
 * captured TelegramDialogState that carries it. It reports that copy through onUpdate, then hands
 * a second such copy, with the other captured values, to TelegramDialogs.fetchChatsAfterResume.
 */
package com.xc.air3xctaddon.settings.telegram;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class BotInfoSelectedHandler implements Function1 {
    public final Function1 onUpdate;
    public final TelegramDialogState settingsState;
    public final Context context;
    public final kotlinx.coroutines.y_2 coroutineScope;
    public final TelegramChatManager dialogHelper;
    public final Function1 onSettingsChanged;

    public BotInfoSelectedHandler(Function1 onUpdate, Function1 onSettingsChanged, Context context, TelegramChatManager dialogHelper, TelegramDialogState settingsState, kotlinx.coroutines.y_2 coroutineScope) {
        this.onUpdate = onUpdate;
        this.settingsState = settingsState;
        this.context = context;
        this.coroutineScope = coroutineScope;
        this.dialogHelper = dialogHelper;
        this.onSettingsChanged = onSettingsChanged;
    }

    @Override
    public final Object invoke(Object obj) {
        TelegramBotInfo bot = (TelegramBotInfo) obj;
        // Both copies start from settingsState as it was when this handler was built, so changes
        // made since then through onUpdate are not carried into them.
        TelegramDialogState updated = TelegramDialogState.copy(settingsState, null, null, false, null, null, false, false, bot, null, false, false, false, false, 523775);
        // onUpdate runs before the fetch call, so the state holding the bot is published before
        // chats are requested.
        onUpdate.invoke(updated);
        TelegramDialogState newSettings = TelegramDialogState.copy(settingsState, null, null, false, null, null, false, false, bot, null, false, false, false, false, 523775);
        TelegramDialogs.fetchChatsAfterResume(onUpdate, onSettingsChanged, context, dialogHelper, newSettings, coroutineScope);
        return Unit.INSTANCE;
    }
}
