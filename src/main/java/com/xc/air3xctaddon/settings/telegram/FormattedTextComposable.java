/*
 * Shows a delete-confirmation sentence, using variant to choose between a form for a message and a
 * form for a chat. The object in value supplies the title inserted into the matching string
 * resource. Its runtime type must match variant, or the cast fails with ClassCastException.
 */
package com.xc.air3xctaddon.settings.telegram;

import com.xc.air3xctaddon.R;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import com.xc.air3xctaddon.database.Message;
import com.xc.air3xctaddon.database.TelegramConfiguredChat;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FormattedTextComposable implements Function2 {
    // 0 formats a Message title, any other value a TelegramConfiguredChat title.
    public final int variant;
    /**
     * Declared as Object so one class can serve both variants; the render methods cast it.
     */
    public final Object value;

    public FormattedTextComposable(Object obj, int i) {
        this.variant = i;
        this.value = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only 0 picks the message text; any other value, such as 1 or -1, casts value to
        // TelegramConfiguredChat.
        switch (this.variant) {
            case 0:
                invokeMessageText((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
            default:
                invokeChatText((Composer) obj, ((Number) obj2).intValue());
                return Unit.INSTANCE;
        }
    }

    private final void invokeMessageText(Composer composer, int i) {
        if ((i & 11) != 2 || !composer.getSkipping()) {
            // The message title is the single format argument of telegram_delete_message_confirm;
            // if it is null, the string formatter inserts the text null instead of failing.
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.telegram_delete_message_confirm, new Object[]{((Message) this.value).getTitle()}, composer, 64), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            return;
        }
        composer.skipToGroupEnd();
    }

    private final void invokeChatText(Composer composer, int i) {
        if ((i & 11) != 2 || !composer.getSkipping()) {
            // Same as the message case, but with the chat title and telegram_delete_chat_confirm.
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.telegram_delete_chat_confirm, new Object[]{((TelegramConfiguredChat) this.value).getChatTitle()}, composer, 64), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
            return;
        }
        composer.skipToGroupEnd();
    }
}
