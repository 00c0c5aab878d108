/*
 * Each variant fills one slot: 0 shows the lift_threshold_body string, 1 a TopAppBar titled
 * through InstantLiftComposables.titleText, 2 the details_lift string, and every other variant
 * draws nothing. The four shared instances are the ones InstantLiftComposables wraps, and because
 * titleText wraps variant 0, the top bar's title is the variant 0 text.
 */
package com.xc.air3xctaddon.settings.instantlift;

import functions.ComposableContent;

import com.xc.air3xctaddon.compat.AppBarKt;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import com.xc.air3xctaddon.R;

import kotlin.Unit;

/**
 * Composable slot contents, one per variant.
 */
public final class InstantLiftSlotContent implements ComposableContent {
    public static final InstantLiftSlotContent bodyTextSlot = new InstantLiftSlotContent(0);
    public static final InstantLiftSlotContent topBarSlot = new InstantLiftSlotContent(1);
    public static final InstantLiftSlotContent subtitleSlot = new InstantLiftSlotContent(2);
    public static final InstantLiftSlotContent emptySlot = new InstantLiftSlotContent(3);
    /**
     * Fixed at construction and read on each invoke; values above 2 all behave like 3.
     */
    public final int variant;

    public InstantLiftSlotContent(int variant) {
        this.variant = variant;
    }

    @Override // functions.ComposableContent
    public final Object invoke(Object composer, Object changed) {
        Unit unitValue = Unit.INSTANCE;
        switch (variant) {
            case 0:
                Composer bodyComposer = (Composer) composer;
                // Each branch skips its drawing when the changed flags masked with 11 equal 2 and
                // the composer allows skipping, and keeps its previous output.
                if ((((Number) changed).intValue() & 11) == 2 && bodyComposer.getSkipping()) {
                    bodyComposer.skipToGroupEnd();
                } else {
                    // stringResource resolves the text through the composition's context, so only
                    // the resource id is fixed here, not the string.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.lift_threshold_body, bodyComposer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, bodyComposer, 0, 0, 131070);
                }
                return unitValue;
            case 1:
                Composer topBarComposer = (Composer) composer;
                if ((((Number) changed).intValue() & 11) == 2 && topBarComposer.getSkipping()) {
                    topBarComposer.skipToGroupEnd();
                } else {
                    // The title slot is a static lambda, so the same object is passed on every
                    // recomposition.
                    AppBarKt.TopAppBar_xWeB9_s(
                            (kotlin.jvm.functions.Function2) InstantLiftComposables.titleText, null, null, null, 0L, 0L, 0.0f, topBarComposer, 6, 126);
                }
                return unitValue;
            case 2:
                Composer subtitleComposer = (Composer) composer;
                if ((((Number) changed).intValue() & 11) == 2 && subtitleComposer.getSkipping()) {
                    subtitleComposer.skipToGroupEnd();
                } else {
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.details_lift, subtitleComposer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, subtitleComposer, 0, 0, 131070);
                }
                return unitValue;
            // Apart from skipping, this branch emits nothing, which leaves the slot empty.
            default:
                Composer emptyComposer = (Composer) composer;
                if ((((Number) changed).intValue() & 11) == 2 && emptyComposer.getSkipping()) {
                    emptyComposer.skipToGroupEnd();
                }
                return unitValue;
        }
    }
}
