/*
 * Renders one of two pieces of Compose content, chosen by which constructor built the object.
 * Built with a SafeLandingDialogActivity, it reads the activity's dialogVisible and
 * confirmationVisible states and shows the confirm dialog, the info dialog, or both. The confirm
 * dialog receives a coroutine scope and a context taken from composition. Built with a
 * MutableState, it shows one text whose string resource and format arguments depend on compact and
 * on what readState returns for that state. Both paths skip their work when Compose reports
 * unchanged input and the composer may skip.
 */
package com.xc.air3xctaddon.SafeLandingReporting;

import functions.ComposableContent;

import android.content.Context;
import android.os.Build;

import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import app.altitude.DismissLogAction;

import com.xc.air3xctaddon.Telegram.SafeLandingDialogActivity;
import com.xc.air3xctaddon.settings.instantlift.InstantLiftAndVarioSoundActivityKt;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.CoroutineScope;

public final class SafeLandingLambda implements ComposableContent {
    /**
     * 0 selects the dialog path and 1 the text path; only the constructors set it.
     */
    public final int mode;
    public final boolean compact;
    /**
     * Holds a SafeLandingDialogActivity when mode is 0 and a MutableState when mode is 1; invoke
     * casts it according to mode, so the two must stay paired.
     */
    public final Object holder;

    public SafeLandingLambda(MutableState holder, boolean compact) {
        this.mode = 1;
        this.compact = compact;
        this.holder = holder;
    }

    public SafeLandingLambda(SafeLandingDialogActivity holder, boolean compact) {
        this.mode = 0;
        this.holder = holder;
        this.compact = compact;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Any mode other than 0 falls to the default text branch.
        switch (this.mode) {
            case 0:
                Composer composer = (Composer) obj;
                // The changed flags are masked with 11; a result of 2 with a skipping composer
                // means the inputs are unchanged, so the whole group is skipped.
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    break;
                } else {
                    final SafeLandingDialogActivity activity = (SafeLandingDialogActivity) holder;
                    final MutableState dialogVisible = activity.dialogVisible;
                    // The coroutine scope is remembered once per slot. On first composition the
                    // slot is empty, so a scope is created and stored, and later recompositions
                    // reuse it. The canceller cancels that scope when this content leaves
                    // composition.
                    Object rememberedValue = composer.rememberedValue();
                    if (rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue =
                                new CompositionScopedCoroutineScopeCanceller(EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer));
                        composer.updateRememberedValue(rememberedValue);
                    }

                    final CoroutineScope coroutineScope = ((CompositionScopedCoroutineScopeCanceller) rememberedValue).getCoroutineScope();
                    // Reads LocalContext so that the confirm handler gets the Android context of
                    // the hosting view.
                    final Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
                    composer.startReplaceGroup(-1063218100);

                    final MutableState confirmationVisible = activity.confirmationVisible;
                    // The confirm dialog call sits in its own replace group, so its slots can
                    // appear and disappear without shifting the slots that follow.
                    if ((Boolean) dialogVisible.getValue()) {
                        boolean compact = this.compact;
                        // Both state objects go to SafeLandingConfirm along with the scope, the
                        // activity and compact.
                        SafeLandingDialogs.showConfirmDialog(new SafeLandingConfirm(context, coroutineScope, (SafeLandingDialogActivity) holder, dialogVisible, confirmationVisible, compact)
                                , new DismissLogAction(4), composer, 48);
                    }

                    composer.endReplaceGroup();
                    // This check is separate from the dialogVisible check, so when both states are
                    // true both dialogs are composed in the same pass.
                    if ((Boolean) confirmationVisible.getValue()) {
                        SafeLandingDialogs.showInfoDialog(new DismissLogAction(5), composer, 6);
                    }

                    break;
                }
            default:

                final Composer textComposer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && textComposer.getSkipping()) {
                    textComposer.skipToGroupEnd();
                } else {
                    // This cast holds only because the MutableState constructor set mode to 1.
                    MutableState visible = (MutableState) holder;
                    boolean isCompact = compact;
                    String message;
                    // The message variant depends on the compact flag and the stored state
                    if (!isCompact && !InstantLiftAndVarioSoundActivityKt.readState(visible)) {
                        // Each branch opens a replace group with its own key, which keeps the
                        // remembered string slots apart when the chosen branch changes between
                        // recompositions. When compact is false and readState returns false, the
                        // release, the SDK level as a string and the brand are passed.
                        textComposer.startReplaceGroup(1894734895);
                        message = StringResources_androidKt.stringResource(2131689786, new Object[]{Build.VERSION.RELEASE, Build.VERSION.SDK_INT + "", Build.BRAND}, textComposer, 64);
                        textComposer.endReplaceGroup();
                    } else if (!isCompact) {
                        textComposer.startReplaceGroup(1894741725);
                        // When compact is false and readState returns true, only the release and
                        // the SDK level are passed.
                        message = StringResources_androidKt.stringResource(2131689785, new Object[]{Build.VERSION.RELEASE, Build.VERSION.SDK_INT + ""}, textComposer, 64);
                        textComposer.endReplaceGroup();
                    } else if (!InstantLiftAndVarioSoundActivityKt.readState(visible)) {
                        textComposer.startReplaceGroup(1894747532);
                        // When compact is true and readState returns false, only the brand is
                        // passed.
                        message = StringResources_androidKt.stringResource(2131689784, new Object[]{Build.BRAND}, textComposer, 64);
                        textComposer.endReplaceGroup();
                    } else {
                        textComposer.startReplaceGroup(1894750626);
                        // When compact is true and readState returns true, the resource is used
                        // with no format arguments.
                        message = StringResources_androidKt.stringResource(2131689787, textComposer, 0);
                        textComposer.endReplaceGroup();
                    }

                    // Only the message is supplied; every other Text argument keeps its default.
                    TextKt.Text__4IGK_g(message, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, textComposer, 0, 0, 131070);
                }

                return Unit.INSTANCE;
        }

        return Unit.INSTANCE;
    }
}
