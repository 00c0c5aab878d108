/*
 * Compose text content with two shared instances chosen by index. firstText shows the export-done
 * title string and secondText the export-done body text, both with default Text styling.
 * ConfigComposables wraps each one as a composable lambda.
 */
package com.xc.air3xctaddon.configuration;

import com.xc.air3xctaddon.R;
import functions.ComposableContent;

import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

public final class StringTextContent implements ComposableContent {
    public static final StringTextContent firstText = new StringTextContent(0);
    public static final StringTextContent secondText = new StringTextContent(1);
    /**
     * Set at construction; 0 picks the title, and any other value picks the body text.
     */
    public final int index;

    public StringTextContent(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                Composer composer = (Composer) obj;
                // Skips the text when the masked changed bits equal 2 and the composer can skip.
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Only the string is supplied, and every other Text argument keeps its
                    // default.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.config_export_done_title, composer, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                break;
            default:
                Composer composer2 = (Composer) obj;
                // The same skip check as in the title branch, applied to the body text.
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {

                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.config_export_done_text, composer2, 0), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 0, 0, 131070);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
