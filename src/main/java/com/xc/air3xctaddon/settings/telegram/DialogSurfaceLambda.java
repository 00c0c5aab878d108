/*
 * Uses the same surface layout as DialogSurfaceContent: 85 percent width with 16 dp padding, and
 * the theme's medium shape and surface color. Its content is a TelegramDialogButtons built from
 * the selected-chat state, the settings, the change and cancel callbacks and the
 * TelegramChatManager.
 */
package com.xc.air3xctaddon.settings.telegram;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DialogSurfaceLambda implements Function2 {
    public final TelegramDialogState settingsState;
    public final MutableState selectedChat;
    public final Function1 onChange;
    public final Function0 onCancel;
    public final TelegramChatManager dialogHelper;

    /**
     * The first parameter is stored as selectedChat and the second as settingsState, the reverse
     * of the field order, and TelegramDialogButtons later receives selectedChat first; callers
     * must keep that order.
     */
    public DialogSurfaceLambda(MutableState mutableState, TelegramDialogState telegramDialogState, Function1 valueCallback, Function0 actionCallback, TelegramChatManager telegramDialogHelper) {
        this.selectedChat = mutableState;
        this.settingsState = telegramDialogState;
        this.onChange = valueCallback;
        this.onCancel = actionCallback;
        this.dialogHelper = telegramDialogHelper;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the masked flags equal 2 and the composer can skip, the surface from the previous
        // pass is kept.
        if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Modifier padding_3ABfNKs = PaddingKt.padding_3ABfNKs(SizeKt.fillMaxWidth(Modifier.Companion_2, 0.85f), Dp.constructor_impl(16));
            MaterialTheme materialTheme = MaterialTheme.INSTANCE;
            int i2 = MaterialTheme.$stable;
            CornerBasedShape medium = materialTheme.getShapes(composer, i2).getMedium();
            long surface_0d7_KjU = materialTheme.getColors(composer, i2).getSurface_0d7_KjU();
            // The content lambda is remembered under its own key and rebuilt around the current
            // captured values on each pass that isn't skipped, while the instance handed to
            // Surface stays the same.
            SurfaceKt.Surface_F_jzlyU(padding_3ABfNKs, medium, surface_0d7_KjU, 0L, null, 0.0f,
                    ComposableLambdaKt.rememberComposableLambda(-2144520077, true,
                            new TelegramDialogButtons(this.selectedChat, this.settingsState, this.onChange, this.onCancel, this.dialogHelper),
                            composer, 54),
                    composer, 1572870, 56);
        }
        return Unit.INSTANCE;
    }
}
