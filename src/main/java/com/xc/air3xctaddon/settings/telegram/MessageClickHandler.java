package com.xc.air3xctaddon.settings.telegram;

import android.util.Log;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.database.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Click handler for a stored message. It loads the message into the edit fields and the original
 * fields, marks it as selected and logs the result.
 */
public final class MessageClickHandler implements Function0 {
    public final Message message;
    public final MutableState titleState;
    public final MutableState contentState;
    public final MutableState selectedMessageState;
    public final MutableState originalTitleState;
    public final MutableState originalContentState;

    public MessageClickHandler(Message message, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5) {
        this.message = message;
        this.titleState = mutableState;
        this.contentState = mutableState2;
        this.selectedMessageState = mutableState3;
        this.originalTitleState = mutableState4;
        this.originalContentState = mutableState5;
    }

    @Override
    public final Object invoke() {
        Message message = this.message;
        // message.getTitle() is read here, so a null message fails before any state is written.
        Log.d("AddMessageDialog", "Message clicked: " + message.getTitle());
        MutableState mutableState = this.titleState;
        String str = message.getTitle();
        mutableState.setValue(str);
        MutableState mutableState2 = this.contentState;
        String str2 = message.getContent();
        mutableState2.setValue(str2);
        this.selectedMessageState.setValue(message);
        MutableState mutableState3 = this.originalTitleState;
        // The original fields get the same strings as the edit fields, so right after a click both
        // pairs are equal.
        mutableState3.setValue(str);
        MutableState mutableState4 = this.originalContentState;
        mutableState4.setValue(str2);
        Log.d("AddMessageDialog", "After click - title: '" + ((String) mutableState.getValue()) + "', content: '" + ((String) mutableState2.getValue()) + "'");
        Log.d("AddMessageDialog", "After click - originalTitle: '" + ((String) mutableState3.getValue()) + "', originalContent: '" + ((String) mutableState4.getValue()) + "'");
        Message message2 = (Message) this.selectedMessageState.getValue();
        // The null check only serves the log; the state was set to this non-null message just
        // above.
        Log.d("AddMessageDialog", "After click - selectedExistingMessage: " + (message2 != null ? Long.valueOf(message2.getId()) : null));
        return Unit.INSTANCE;
    }
}
