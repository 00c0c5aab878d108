/*
 * Draws a Surface at 85 percent of the available width with 16 dp padding, the theme's medium
 * shape and surface color. It puts a ChatSetupScreenContent inside, built from all seven captured
 * values. Unlike DialogContent it sets no height fraction, so its height comes from the content
 * within the incoming constraints.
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

public final class DialogSurfaceContent implements Function2 {
    public final TelegramDialogState settingsState;
    public final MutableState chatState;
    public final Function1 onBotSelected;
    public final Function0 onDismiss;
    public final TelegramChatManager settingsHolder;
    public final kotlinx.coroutines.y_2 coroutineScope;
    public final Function0 onSave;

    public DialogSurfaceContent(TelegramDialogState settingsState, MutableState chatState,
                                Function1 onBotSelected, Function0 onDismiss, TelegramChatManager settingsHolder,
                                kotlinx.coroutines.y_2 coroutineScope, Function0 onSave) {
        this.settingsState = settingsState;
        this.chatState = chatState;
        this.onBotSelected = onBotSelected;
        this.onDismiss = onDismiss;
        this.settingsHolder = settingsHolder;
        this.coroutineScope = coroutineScope;
        this.onSave = onSave;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Masked flags equal to 2 with a skipping composer mean the inputs are treated as
        // unchanged, so the group is skipped and the last surface kept.
        if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The padding follows the width fraction, so on a 400 dp maximum width the box is 340
            // dp and the surface inside the padding 308 dp.
            Modifier padding_3ABfNKs = PaddingKt.padding_3ABfNKs(SizeKt.fillMaxWidth(Modifier.Companion_2, 0.85f), Dp.constructor_impl(16));
            MaterialTheme materialTheme = MaterialTheme.INSTANCE;
            int i2 = MaterialTheme.$stable;
            CornerBasedShape medium = materialTheme.getShapes(composer, i2).getMedium();
            long surface_0d7_KjU = materialTheme.getColors(composer, i2).getSurface_0d7_KjU();
            // The content lambda is remembered at this position under its own key, so
            // recomposition reuses one instance and only swaps in the new ChatSetupScreenContent
            // holding the current captured values.
            SurfaceKt.Surface_F_jzlyU(padding_3ABfNKs, medium, surface_0d7_KjU, 0L, null, 0.0f,
                    ComposableLambdaKt.rememberComposableLambda(-1751926952, true,
                            new ChatSetupScreenContent(this.settingsState, this.chatState, this.onBotSelected, this.onDismiss, this.settingsHolder, this.coroutineScope, this.onSave),
                            composer, 54),
                    composer, 1572870, 56);
        }
        return Unit.INSTANCE;
    }
}
