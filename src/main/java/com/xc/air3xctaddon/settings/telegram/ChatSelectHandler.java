/*
 * Click action that writes the captured TelegramChat into chatState. index picks a switch case,
 * but each case performs the same setValue, so any index, including values above 1, gives the same
 * result.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChatSelectHandler implements Function0<Unit> {
    public final int index;
    public final TelegramChat chat;
    public final MutableState chatState;

    public ChatSelectHandler(TelegramChat telegramChat, MutableState mutableState, int i) {
        this.index = i;
        this.chat = telegramChat;
        this.chatState = mutableState;
    }

    @Override
    public final Unit invoke() {
        switch (this.index) {
            case 0:
                this.chatState.setValue(this.chat);
                return Unit.INSTANCE;
            case 1:
                this.chatState.setValue(this.chat);
                return Unit.INSTANCE;
            default:
                this.chatState.setValue(this.chat);
                return Unit.INSTANCE;
        }
    }
}
