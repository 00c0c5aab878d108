/*
 * Renders one of three top-bar pieces chosen by kind. Kind 0 is an error-colored Button whose
 * click is a ChatSyncObserver over the captured y_2 object, TelegramChatDao and
 * TelegramConfiguredChat. Kind 1 is a Button whose click is a ChatSyncObserver of kind 3 over a
 * TelegramSettingsActivity and three states. Any other kind is a TopAppBar with a title, an
 * optional navigation icon and actions. The fields are untyped and reinterpreted per kind, so the
 * constructor and kind used must match the casts in invoke.
 */
package com.xc.air3xctaddon.settings.telegram;

import android.content.Context;

import androidx.compose.material.AppBarKt;
import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.xc.air3xctaddon.RowConfig.RowConfigButtonLambda;
import com.xc.air3xctaddon.RowConfig.TaskSelectorSlotContent;
import com.xc.air3xctaddon.database.TelegramChatDao;
import com.xc.air3xctaddon.database.TelegramConfiguredChat;
import com.xc.air3xctaddon.ui.TopBarActionsContent;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TopBarContent implements Function2 {
    public final int kind;
    public final Object arg0;
    public final MutableState state;
    public final Object arg1;
    public final Object arg2;

    /**
     * Takes kind from the caller. For kind 1, arg0 must be a TelegramSettingsActivity and arg2 a
     * MutableState. For the default kind, arg0 must be a String, arg2 a Context, and state must
     * hold a String or null.
     */
    public TopBarContent(Object arg0, MutableState state, MutableState arg1, Object arg2, int kind) {
        this.kind = kind;
        this.arg0 = arg0;
        this.state = state;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    /**
     * Fixes kind at 0 and stores the y_2 object, DAO, configured chat and state in the slots the
     * kind 0 branch casts them from.
     */
    public TopBarContent(kotlinx.coroutines.y_2 coroutineScope, TelegramChatDao settingsHolder, TelegramConfiguredChat dialogManager, MutableState settingsState) {
        this.kind = 0;
        this.arg0 = coroutineScope;
        this.arg1 = settingsHolder;
        this.arg2 = dialogManager;
        this.state = settingsState;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        Composer composer = (Composer) composerObj;
        switch (this.kind) {
            case 0:
                // As in every branch, masked flags equal to 2 with a skipping composer keep the
                // previous output and skip the body.
                if ((((Number) flagsObj).intValue() & 0x0000000B) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The ChatSyncObserver is rebuilt on each pass that isn't skipped, and the
                    // theme's error color is passed as the button's background color.
                    ButtonKt.Button(
                            new ChatSyncObserver((kotlinx.coroutines.y_2) arg0, (TelegramChatDao) this.arg1, (TelegramConfiguredChat) this.arg2, this.state),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            ButtonDefaults.INSTANCE.buttonColors_ro_MJ88(
                                    MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable).getError_0d7_KjU(),
                                    0L,
                                    0L,
                                    0L,
                                    composer,
                                    ButtonDefaults.$stable << 12,
                                    14
                            ),
                            null,
                            PredefinedMessageUpsert.errorButtonContent,
                            composer,
                            805306368,
                            382
                    );
                }
                return Unit.INSTANCE;

            case 1:
                if ((((Number) flagsObj).intValue() & 0x0000000B) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The click handler is a ChatSyncObserver of kind 3 taking the activity, the
                    // state field and the two MutableState slots, in that order.
                    ButtonKt.Button(
                            new ChatSyncObserver(
                                    (TelegramSettingsActivity) arg0,
                                    this.state,
                                    (MutableState) this.arg1,
                                    (MutableState) arg2,
                                    3
                            ),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            DialogComposables.lambda8,
                            composer,
                            805306368,
                            510
                    );
                }
                return Unit.INSTANCE;

            default:
                if ((((Number) flagsObj).intValue() & 0x0000000B) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return Unit.INSTANCE;
                }

                // Top App Bar title — always shows arg (String)
                ComposableLambda titleComposable = ComposableLambdaKt.rememberComposableLambda(
                        1867044222,
                        true,
                        new TaskSelectorSlotContent(3, (String) arg0, state),
                        composer,
                        54
                );

                // Navigation icon — only when state != null (String)
                composer.startReplaceGroup(-1988285496);
                // The conditional rememberComposableLambda sits in its own replace group, so
                // whether it runs or not does not disturb the slots of the lambdas around it.
                ComposableLambda navigationComposable = null;
                // This local String shadows the state field; the field is still reached through
                // this.state, and its value must be a String or null or the cast fails.
                String state = (String) this.state.getValue();
                // With no navigation lambda, null is passed to TopAppBar, which then draws no
                // navigation icon.
                if (state != null) {
                    navigationComposable = ComposableLambdaKt.rememberComposableLambda(
                            744428571,
                            true,
                            new RowConfigButtonLambda(10, this.state),
                            composer,
                            54
                    );
                }
                composer.endReplaceGroup();

                // Actions slot
                ComposableLambda actionsComposable = ComposableLambdaKt.rememberComposableLambda(
                        -411962071,
                        true,
                        new TopBarActionsContent(
                                (MutableState) arg1,
                                (Context) arg2
                        ),
                        composer,
                        54
                );

                // Render the AppBar
                AppBarKt.TopAppBar_xWeB9_s(
                        titleComposable,
                        null,
                        navigationComposable,
                        actionsComposable,
                        0L,   // backgroundColor
                        0L,   // contentColor
                        0.0f, // elevation
                        composer,
                        3078, // param bit mask used by the compiler
                        114   // default-parameter mask
                );

                return Unit.INSTANCE;
        }
    }

}
