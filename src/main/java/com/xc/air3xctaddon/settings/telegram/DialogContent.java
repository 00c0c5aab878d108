/*
 * Draws a Surface sized to a fraction of the available space, with the theme's medium shape and
 * surface color, whose content is a ConfigureTelegramChatsDialogContent built from every captured
 * value. The constructor only stores the eighteen values. invoke reads them into locals and
 * forwards them in the same order the content class takes them. Adding or reordering a value means
 * changing the constructor, the fields and that call together.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import com.xc.air3xctaddon.database.TelegramChatDao;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DialogContent implements Function2 {

    public final TelegramChatManager dialogHelper;
    public final kotlinx.coroutines.y_2 coroutineScope;
    /**
     * Declared as Function0 but filled only from the ChatSyncObserver constructor parameter, which
     * is why invoke can cast it back to ChatSyncObserver without failing.
     */
    public final Function0 callback;
    public final MutableState chatState;
    public final MutableState selectionState;
    public final State loadingState;
    public final MutableState errorState;
    public final List chats;
    public final MutableState botState;
    public final TelegramChatDao database;
    public final String title;
    public final MutableState textState;
    public final String subtitle;
    public final MutableState flagState;
    public final MutableState visibleState;
    public final MutableState stateFlag;
    public final Function0 onDismiss;
    public final String initialMessage;

    public DialogContent(
            TelegramChatManager dialogHelper,
            kotlinx.coroutines.y_2 coroutineScope,
            ChatSyncObserver callback,
            MutableState chatState,
            MutableState selectionState,
            State loadingState,
            MutableState errorState,
            List chats,
            MutableState botState,
            TelegramChatDao database,
            String title,
            MutableState textState,
            String subtitle,
            MutableState flagState,
            MutableState visibleState,
            MutableState stateFlag,
            Function0 onDismiss,
            String initialMessage
    ) {
        this.dialogHelper = dialogHelper;
        this.coroutineScope = coroutineScope;
        this.callback = callback;
        this.chatState = chatState;
        this.selectionState = selectionState;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.chats = chats;
        this.botState = botState;
        this.database = database;
        this.title = title;
        this.textState = textState;
        this.subtitle = subtitle;
        this.flagState = flagState;
        this.visibleState = visibleState;
        this.stateFlag = stateFlag;
        this.onDismiss = onDismiss;
        this.initialMessage = initialMessage;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        Composer composer = (Composer) composerObj;
        // The body runs unless the masked flags equal 2 and the composer allows skipping; in that
        // case the group is skipped and the earlier surface is kept.
        if ((((Number) flagsObj).intValue() & 0x0000000B) != 2 || !composer.getSkipping()) {
            // Size fractions come first and padding after them, so the 16 dp is taken from inside
            // the fractional box: with a 400 dp maximum width the box is 360 dp wide and the
            // surface 328 dp, and the height is 85 percent of the maximum height, less 32 dp the
            // same way.
            Modifier modifier = PaddingKt.padding_3ABfNKs(
                    SizeKt.fillMaxHeight(SizeKt.fillMaxWidth(Modifier.Companion_2, 0.9f), 0.85f),
                    Dp.constructor_impl(16)
            );
            int theme_index = MaterialTheme.$stable;
            MaterialTheme themeMaterial = MaterialTheme.INSTANCE;
            // Shape and color are read from MaterialTheme on each pass that isn't skipped, so the
            // surface follows theme changes.
            CornerBasedShape theme_medium_shape = themeMaterial.getShapes(composer, theme_index).getMedium();
            long theme_middle_color = themeMaterial.getColors(composer, theme_index).getSurface_0d7_KjU();

            // The locals are plain copies of the field references; the content receives the same
            // state objects, not snapshots of their values.
            MutableState dbState = this.chatState;
            kotlinx.coroutines.y_2 cScope = this.coroutineScope;
            MutableState chats = this.selectionState;

            State loading = this.loadingState;
            MutableState error = this.errorState;
            List listView = this.chats;
            MutableState state = this.botState;
            TelegramChatDao db = this.database;
            String title = this.title;
            MutableState errorTexts = this.textState;
            String convoMess = this.subtitle;
            MutableState currentTask = this.flagState;
            MutableState active = this.visibleState;
            MutableState hashMap = this.stateFlag;
            Function0 onCancel = this.onDismiss;

            // rememberComposableLambda keeps one lambda instance at this position across
            // recompositions and swaps in the newly built ConfigureTelegramChatsDialogContent, so
            // the Surface gets a stable content parameter while the captured values stay current.
            ComposableLambda thisExpression = ComposableLambdaKt.rememberComposableLambda(
                    -690868113,
                    true,
                    new com.xc.air3xctaddon.settings.telegram.ConfigureTelegramChatsDialogContent(
                            dialogHelper, cScope, (ChatSyncObserver) callback, dbState, chats, loading, error, listView,
                            state, db, title, errorTexts, convoMess, currentTask, active, hashMap,
                            onCancel, initialMessage
                    ),
                    composer,
                    54
            );

            SurfaceKt.Surface_F_jzlyU(
                    modifier,
                    theme_medium_shape,
                    theme_middle_color,
                    0L,
                    null,
                    0.0f,
                    thisExpression,
                    composer,
                    1572870,
                    56
            );

        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
