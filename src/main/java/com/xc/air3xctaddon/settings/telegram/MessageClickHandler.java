/*
 * Handles a click on a saved Message by loading it into the edit form. The message's title and
 * content go into the editable states, the message is recorded as the selected one, and the same
 * title and content are stored again in the original states. The remaining lines read the states
 * back and log them under the AddMessageDialog tag.
 */
package com.xc.air3xctaddon.settings.telegram;

import android.util.Log;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.database.Message;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MessageClickHandler implements Function0 {
    public final Message message;
    public final MutableState titleState;
    public final MutableState contentState;
    public final MutableState selectedMessageState;
    public final MutableState originalTitleState;
    public final MutableState originalContentState;

    public MessageClickHandler(Message message, MutableState titleState, MutableState contentState, MutableState selectedMessageState, MutableState originalTitleState, MutableState originalContentState) {
        this.message = message;
        this.titleState = titleState;
        this.contentState = contentState;
        this.selectedMessageState = selectedMessageState;
        this.originalTitleState = originalTitleState;
        this.originalContentState = originalContentState;
    }

    @Override
    public final Object invoke() {
        // message.getTitle() is read here, so a null message fails before any state is written.
        Log.d("AddMessageDialog", "Message clicked: " + message.getTitle());
        // Title and content are each read once and reused, so the editable and original states get
        // identical values from one read.
        String title = message.getTitle();
        this.titleState.setValue(title);
        String content = message.getContent();
        this.contentState.setValue(content);
        // The selected state is set before the reads below, so the logged id is this message's id.
        this.selectedMessageState.setValue(message);
        this.originalTitleState.setValue(title);
        this.originalContentState.setValue(content);
        // The String casts assume the title and content states hold strings or null.
        Log.d("AddMessageDialog", "After click - title: '" + ((String) this.titleState.getValue()) + "', content: '" + ((String) this.contentState.getValue()) + "'");
        Log.d("AddMessageDialog", "After click - originalTitle: '" + ((String) this.originalTitleState.getValue()) + "', originalContent: '" + ((String) this.originalContentState.getValue()) + "'");
        Message selectedMessage = (Message) this.selectedMessageState.getValue();
        Log.d("AddMessageDialog", "After click - selectedExistingMessage: " + (selectedMessage != null ? Long.valueOf(selectedMessage.getId()) : null));
        return Unit.INSTANCE;
    }
}
