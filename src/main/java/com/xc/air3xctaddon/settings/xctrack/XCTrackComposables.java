/*
 * Builds the XCTrack screen's ComposableLambda singletons once at class load, each wrapping an
 * XCTrackScreenContent constant or a MenuLabelLambda block. They call each other in a chain:
 * listContent themes addEventContent, which shows AddXCTrackEventScreen, and actionContent builds
 * a TopAppBar titled by topBarContent.
 */
package com.xc.air3xctaddon.settings.xctrack;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class XCTrackComposables {

    public static final ComposableLambda addEventContent = ComposableLambdaKt.composableLambdaInstance(-1202096867, false, XCTrackScreenContent.eventsScreen);

    public static final ComposableLambda listContent = ComposableLambdaKt.composableLambdaInstance(-90918721, false, XCTrackScreenContent.iconScreen);

    public static final ComposableLambda topBarContent = ComposableLambdaKt.composableLambdaInstance(-119975891, false, XCTrackScreenContent.textScreen);

    public static final ComposableLambda actionContent = ComposableLambdaKt.composableLambdaInstance(-22374039, false, XCTrackScreenContent.appBarScreen);

    public static final ComposableLambda fabContent = ComposableLambdaKt.composableLambdaInstance(1780283817, false, MenuLabelLambda.dropdownItemLabel);

    /**
     * Shows the event name label text, from the default branch of XCTrackScreenContent.
     */
    public static final ComposableLambda labelContent = ComposableLambdaKt.composableLambdaInstance(-74793792, false, XCTrackScreenContent.defaultTextScreen);

    public static final ComposableLambda emptyContent = ComposableLambdaKt.composableLambdaInstance(1372193066, false, MenuLabelLambda.buttonLabel);
}
