/*
 * Shows a HostCardContent inside a Material card with 16 dp padding and 8 dp elevation, without
 * the width and height fractions that ReportingCard applies. The single MutableState it holds goes
 * unchanged to the card body, so the body reads and updates the same state as the caller. Each
 * pass that isn't skipped builds a fresh HostCardContent, while the lambda around it is remembered
 * under its own fixed key.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting;

import com.xc.air3xctaddon.compat.PaddingKt;
import com.xc.air3xctaddon.compat.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import com.xc.air3xctaddon.compat.Dp;

public final class ReportingCardHost implements functions.ComposableContent {
    public final MutableState contentState;

    public ReportingCardHost(MutableState contentState) {
        this.contentState = contentState;
    }

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The body is built from contentState alone; the card itself only sets padding and
            // elevation and leaves the other arguments null or zero.
            CardKt.Card_F_jzlyU(
                    PaddingKt.padding_3ABfNKs(Modifier.Companion, Dp.constructor_impl(16)),
                    null,
                    0L,
                    0L,
                    null,
                    Dp.constructor_impl(8),
                    (kotlin.jvm.functions.Function2) ComposableLambdaKt.rememberComposableLambda(
                            357615671,
                            true,
                            SafeLandingDialogWrapperKt.asContent(new HostCardContent(this.contentState)),
                            composer,
                            54),
                    composer,
                    1769478,
                    30);
        }
        return kotlin.Unit.INSTANCE;
    }
}
