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

/**
 * Card holding the safe-landing form. Every state holder and callback is handed unchanged to
 * SafeLandingContent.
 */
public final class ReportingCard implements functions.ComposableContent {

    public final Context context;

    public final MutableState nameState;

    public final MutableState phoneState;

    public final MutableState reasonState;

    public final MutableState notesState;

    public final kotlin.jvm.functions.Function0 onSubmit;

    public final kotlin.jvm.functions.Function7 onDismiss;

    public final MutableState loadingState;

    public final MutableState errorState;

    public final MutableState selectedState;

    public final MutableState itemsState;

    public final MutableState editingState;

    public final MutableState savedState;

    public ReportingCard(
            Context context,
            MutableState nameState,
            MutableState phoneState,
            MutableState reasonState,
            MutableState notesState,
            kotlin.jvm.functions.Function0 onSubmit,
            kotlin.jvm.functions.Function7 onDismiss,
            MutableState loadingState,
            MutableState errorState,
            MutableState selectedState,
            MutableState itemsState,
            MutableState editingState,
            MutableState savedState) {
        this.context = context;
        this.nameState = nameState;
        this.phoneState = phoneState;
        this.reasonState = reasonState;
        this.notesState = notesState;
        this.onSubmit = onSubmit;
        this.onDismiss = onDismiss;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.selectedState = selectedState;
        this.itemsState = itemsState;
        this.editingState = editingState;
        this.savedState = savedState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Size is applied before padding, so the 16dp sits inside the sized box. On a 1000 by
            // 600 px parent the box is 450 by 540 px. The card surface is 32dp narrower and
            // shorter than that box.
            Modifier modifier =
                    PaddingKt.padding_3ABfNKs(
                            SizeKt.fillMaxHeight(
                                    SizeKt.fillMaxWidth(Modifier.Companion, 0.45f), 0.9f),
                            Dp.constructor_impl(16));
            // Same 8dp elevation as ReportingCardHost.
            float elevation = Dp.constructor_impl(8);
            // The remembered lambda keeps its identity across recompositions and takes the newest
            // SafeLandingContent. The card's content slot is therefore not replaced on each pass.
            ComposableLambda content =
                    ComposableLambdaKt.rememberComposableLambda(
                            541899506,
                            true,
                            SafeLandingDialogWrapperKt.asContent(new SafeLandingContent( this.context, this.nameState, this.phoneState, this.reasonState, this.notesState, this.onSubmit, this.onDismiss, this.loadingState, this.errorState, this.selectedState, this.itemsState, this.editingState, this.savedState)),
                            composer,
                            54);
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
