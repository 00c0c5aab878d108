/*
 * Renders one of five fixed pieces of the reporting screen, chosen by the variant given at
 * construction: the distance title, a phone placeholder, an info header, a top app bar or a send
 * note. The five shared instances take variants 0 to 4. invoke dispatches on variant to the
 * matching method, and each method runs the usual skip check before emitting anything. The top-bar
 * variant nests the header variant, because its bar title is
 * ReportingSecondaryComposables.topBarLambda, which wraps headerLabel.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting;

import androidx.compose.material.AppBarKt;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import com.xc.air3xctaddon.R;

/**
 * Testi e barra superiore della scheda di segnalazione; il contenuto dipende da {@code variant}.
 */
public final class ReportingLabels implements functions.ComposableContent {

    public static final ReportingLabels titleLabel =
            new ReportingLabels(0);

    public static final ReportingLabels phoneLabel =
            new ReportingLabels(1);

    public static final ReportingLabels headerLabel =
            new ReportingLabels(2);

    public static final ReportingLabels appBarLabel =
            new ReportingLabels(3);

    public static final ReportingLabels footerLabel =
            new ReportingLabels(4);

    /**
     * Values 0 to 3 each pick a specific piece; every other value, including negatives, falls
     * through to the footer.
     */
    public final int variant;

    public ReportingLabels(int i) {
        this.variant = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The composer and the flags are cast separately in each branch. For example, variant 3
        // calls invokeTopBar, which emits a top bar whose title is the header text.
        switch (this.variant) {
            case 0:
                return invokeTitle((Composer) obj, ((Number) obj2).intValue());
            case 1:
                return invokePhoneHint((Composer) obj, ((Number) obj2).intValue());
            case 2:
                return invokeHeader((Composer) obj, ((Number) obj2).intValue());
            case 3:
                return invokeTopBar((Composer) obj, ((Number) obj2).intValue());
            // Any variant outside 0 to 3, such as 4 or 7, shows the segnala_discesa_send_note
            // text.
            default:
                return invokeFooter((Composer) obj, ((Number) obj2).intValue());
        }
    }

    public final Object invokeHeader(Composer composer, int i) {
        // The test is the inverse of the skip check: text is emitted unless the flags show no
        // change and the composer can skip.
        if ((i & 11) != 2 || !composer.getSkipping()) {
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.segnala_discesa_info, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object invokeFooter(Composer composer, int i) {
        if ((i & 11) != 2 || !composer.getSkipping()) {
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.segnala_discesa_send_note, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object invokePhoneHint(Composer composer, int i) {
        if ((i & 11) != 2 || !composer.getSkipping()) {
            // The literal is passed straight to Text instead of through a string resource, so it
            // reads the same in every locale.
            TextKt.Text__4IGK_g("+1234567890", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object invokeTopBar(Composer composer, int i) {
        if ((i & 11) != 2 || !composer.getSkipping()) {
            // Only the title slot gets a real value; the bar's remaining arguments are passed as
            // null or zero.
            AppBarKt.TopAppBar_xWeB9_s(ReportingSecondaryComposables.topBarLambda, null, null, null, 0L, 0L, 0.0f, composer, 6, 126);
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }

    public final Object invokeTitle(Composer composer, int i) {
        if ((i & 11) != 2 || !composer.getSkipping()) {
            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.distanza_da_discesa, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
        } else {
            composer.skipToGroupEnd();
        }
        return kotlin.Unit.INSTANCE;
    }
}
