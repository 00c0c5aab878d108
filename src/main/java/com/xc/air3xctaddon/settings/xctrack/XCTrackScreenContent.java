/*
 * Renders one of five parts of the XCTrack event screens, chosen by the index fixed at
 * construction; the shared constants carry indexes 0 to 4 and are what XCTrackComposables wraps.
 * Each branch first runs the same skip check, then either draws directly or calls back into an
 * XCTrackComposables lambda, which is how the theme wrapper, the top bar and its title reach one
 * another.
 */
package com.xc.air3xctaddon.settings.xctrack;

import com.xc.air3xctaddon.R;
import functions.ComposableContent;

import com.xc.air3xctaddon.compat.AppBarKt;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import app.theme.AppTheme;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class XCTrackScreenContent implements ComposableContent {
    /**
     * Any value other than 0 to 3 goes to the default branch, so 4 and, say, 7 both draw the event
     * name label.
     */
    public final int index;

    // Screen constant references
    public static final XCTrackScreenContent eventsScreen = new XCTrackScreenContent(0);
    public static final XCTrackScreenContent iconScreen = new XCTrackScreenContent(1);
    public static final XCTrackScreenContent textScreen = new XCTrackScreenContent(2);
    public static final XCTrackScreenContent appBarScreen = new XCTrackScreenContent(3);
    public static final XCTrackScreenContent defaultTextScreen = new XCTrackScreenContent(4);

    public XCTrackScreenContent(int n) {
        this.index = n;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // XCTrackComposables fields are read only inside invoke, not in this class's static
        // initializers, so loading this class does not need XCTrackComposables to be initialized
        // first.
        switch (index) {
            case 0:
                // Changed flags masked with 0xb (binary 1011) must equal 2 to skip: 2 or 6 qualify
                // when the composer is skipping, since 6 & 11 = 2, while 0, 1 or 3 compose the
                // branch.
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Index 0 hands the whole add-event form to AddXCTrackEventScreen, passing 0
                    // as its changed flags.
                    XCTrackSettingsContentKt.AddXCTrackEventScreen(composer, 0);
                }
                return Unit.INSTANCE;

            case 1:
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Index 1 wraps addEventContent, which is eventsScreen, in AppTheme;
                    // AddXCTrackEventActivity reaches this branch through listContent.
                    AppTheme.ThemedContent((Function2) XCTrackComposables.addEventContent, composer, 6);
                }
                return Unit.INSTANCE;

            case 2:
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Index 2 draws only the events title string; every styling argument is left
                    // null or zero.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.xctrack_events_title,
                                    composer, 0),
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            0,
                            0,
                            131070);
                }
                return Unit.INSTANCE;

            case 3:
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Index 3 builds a TopAppBar whose title slot is topBarContent, which is
                    // textScreen at index 2, so the bar shows the events title.
                    AppBarKt.TopAppBar_xWeB9_s((Function2) XCTrackComposables.topBarContent,
                            null, null, null,
                            0L, 0L, 0.0f,
                            composer, 6, 126);
                }
                return Unit.INSTANCE;

            default:
                if ((((Number) obj2).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Reached by index 4 and any index above 3 or below 0.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.xctrack_event_name_label,
                                    composer, 0),
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            0,
                            0,
                            131070);
                }
                return Unit.INSTANCE;
        }
    }
}
