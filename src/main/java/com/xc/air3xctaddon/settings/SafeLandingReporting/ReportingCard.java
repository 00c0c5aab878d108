/*
 * Wraps the safe-landing reporting form in an elevated Material card with 8 dp elevation. The card
 * fills 45% of the available width and 90% of the height, with 16 dp of padding. It keeps the
 * dialog's mutable states and its two callbacks and passes every one of them, in the same order,
 * to a SafeLandingContent that becomes the card body. The states are passed by reference, so
 * changes made inside the form are seen by whoever built this card. onDismiss and onConfirm are
 * only handed on and are never called here.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting;

import android.content.Context;

import com.xc.air3xctaddon.compat.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import com.xc.air3xctaddon.compat.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import com.xc.air3xctaddon.compat.Dp;

public final class ReportingCard implements functions.ComposableContent {

    /**
     * Every field is stored as given and read only when the card body is built; this class never
     * reads or writes the values held in the states.
     */
    public final Context context;

    public final MutableState doNotSendTimeout;

    public final MutableState showSoundSettings;

    public final MutableState soundFile;

    public final MutableState reminderTimeout;

    public final kotlin.jvm.functions.Function0 onDismiss;

    /**
     * A seven-argument Kotlin function, passed on to SafeLandingContent untouched, so its argument
     * order is set by that class, not here.
     */
    public final kotlin.jvm.functions.Function7 onConfirm;

    public final MutableState mediaPlayer;

    public final MutableState isPlaying;

    public final MutableState showValidationError;

    public final MutableState volumeType;

    public final MutableState volumePercentage;

    public final MutableState playCount;

    public ReportingCard(
            Context context,
            MutableState doNotSendTimeout,
            MutableState showSoundSettings,
            MutableState soundFile,
            MutableState reminderTimeout,
            kotlin.jvm.functions.Function0 onDismiss,
            kotlin.jvm.functions.Function7 onConfirm,
            MutableState mediaPlayer,
            MutableState isPlaying,
            MutableState showValidationError,
            MutableState volumeType,
            MutableState volumePercentage,
            MutableState playCount) {
        this.context = context;
        this.doNotSendTimeout = doNotSendTimeout;
        this.showSoundSettings = showSoundSettings;
        this.soundFile = soundFile;
        this.reminderTimeout = reminderTimeout;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.mediaPlayer = mediaPlayer;
        this.isPlaying = isPlaying;
        this.showValidationError = showValidationError;
        this.volumeType = volumeType;
        this.volumePercentage = volumePercentage;
        this.playCount = playCount;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // When the changed bits show no change and the composer allows skipping, the card and its
        // whole form are skipped together.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Width is applied before height, so the card spans 45% of the parent width and 90% of
            // its height, and the 16 dp padding is then applied inside that sized box.
            Modifier modifier =
                    PaddingKt.padding_3ABfNKs(
                            SizeKt.fillMaxHeight(
                                    SizeKt.fillMaxWidth(Modifier.Companion, 0.45f), 0.9f),
                            Dp.constructor_impl(16));
            float elevation = Dp.constructor_impl(8);
            // The form lambda is remembered under a fixed key, so the same lambda object lives on
            // across recompositions. A new SafeLandingContent is still built from the current
            // fields on each pass that isn't skipped.
            ComposableLambda content =
                    ComposableLambdaKt.rememberComposableLambda(
                            541899506,
                            true,
                            SafeLandingDialogWrapperKt.asContent(new SafeLandingContent( this.context, this.doNotSendTimeout, this.showSoundSettings, this.soundFile, this.reminderTimeout, this.onDismiss, this.onConfirm, this.mediaPlayer, this.isPlaying, this.showValidationError, this.volumeType, this.volumePercentage, this.playCount)),
                            composer,
                            54);
            // Only the modifier, the elevation and the content carry real values here; the other
            // card arguments are passed as null or zero.
            CardKt.Card_F_jzlyU(
                    modifier,
                    null,
                    0L,
                    0L,
                    null,
                    elevation,
                    (kotlin.jvm.functions.Function2) content,
                    composer,
                    1769478,
                    30);
        }
        return kotlin.Unit.INSTANCE;
    }
}
