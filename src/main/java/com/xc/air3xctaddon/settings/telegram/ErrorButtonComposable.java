/*
 * Renders a button filled with the theme's error colour and labelled by
 * ComposableSingletons.fifthLambda. Clicking it runs a DeleteMessageAction built from the
 * coroutine scope, repository, message, context and all seven states. The action is built anew on
 * every composition rather than remembered, so it always carries this instance's current fields.
 */
package com.xc.air3xctaddon.settings.telegram;

import android.content.Context;

import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.database.Message;
import com.xc.air3xctaddon.database.MessageRepository;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ErrorButtonComposable implements Function2 {
    /**
     * The scope is handed to DeleteMessageAction; this class launches nothing on it itself.
     */
    public final kotlinx.coroutines.y_2 scope;
    public final MessageRepository dao;
    public final Message message;
    public final Context context;
    public final MutableState titleState;
    public final MutableState contentState;
    public final MutableState selectedState;
    public final MutableState dialogState;
    public final MutableState editingState;
    public final MutableState visibleState;
    public final MutableState errorState;

    public ErrorButtonComposable(kotlinx.coroutines.y_2 scope, MessageRepository messageRepository, Message message, Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6, MutableState mutableState7) {
        this.scope = scope;
        this.dao = messageRepository;
        this.message = message;
        this.context = context;
        this.titleState = mutableState;
        this.contentState = mutableState2;
        this.selectedState = mutableState3;
        this.dialogState = mutableState4;
        this.editingState = mutableState5;
        this.visibleState = mutableState6;
        this.errorState = mutableState7;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = ((Number) obj2).intValue();
        if ((i & 11) != 2 || !((Composer) obj).getSkipping()) {
            // The states are passed in a different order from their declaration: dialogState and
            // editingState follow selectedState in the call. DeleteMessageAction's constructor
            // order must keep matching this call.
            MutableState mutableState = this.dialogState;
            MutableState mutableState2 = this.editingState;
            kotlinx.coroutines.y_2 scope = this.scope;
            MessageRepository messageRepository = this.dao;
            Message message = this.message;
            Context context = this.context;
            MutableState mutableState3 = this.titleState;
            MutableState mutableState4 = this.contentState;
            MutableState mutableState5 = this.selectedState;
            MutableState mutableState6 = this.visibleState;
            MutableState mutableState7 = this.errorState;
            // buttonColors overrides only the background with the theme's error colour; the three
            // 0L arguments leave the other button colours at their defaults.
            ButtonKt.Button(new DeleteMessageAction(scope, messageRepository, message, context, mutableState3, mutableState4, mutableState5, mutableState, mutableState2, mutableState6, mutableState7), null, false, null, null, null, null, ButtonDefaults.INSTANCE.buttonColors_ro_MJ88(MaterialTheme.INSTANCE.getColors((Composer) obj, MaterialTheme.$stable).getError_0d7_KjU(), 0L, 0L, 0L, (Composer) obj, ButtonDefaults.$stable << 12, 14), null, ComposableSingletons.fifthLambda, (Composer) obj, 805306368, 382);
        } else {
            ((Composer) obj).skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
