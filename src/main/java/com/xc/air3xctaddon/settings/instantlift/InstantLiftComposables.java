/*
 * Each composable lambda is a static built once when the class loads, so every composition gets
 * the same object and Compose can treat it as unchanged.
 */
package com.xc.air3xctaddon.settings.instantlift;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

// Singleton composable lambdas wrapping the slot contents and button labels.
public abstract class InstantLiftComposables {
    /**
     * Wraps bodyTextSlot, so it shows the lift_threshold_body string; topBarSlot passes this
     * lambda to TopAppBar as the title.
     */
    public static final ComposableLambda titleText =
            ComposableLambdaKt.composableLambdaInstance(692628615, false, InstantLiftSlotContent.bodyTextSlot);
    public static final ComposableLambda topAppBar =
            ComposableLambdaKt.composableLambdaInstance(1457339339, false, InstantLiftSlotContent.topBarSlot);
    /**
     * The four triggerContent fields wrap the ButtonLabel values one to one: C with labelOne, D
     * with labelTwo, E with labelThree, H with labelFour.
     */
    public static final ComposableLambda triggerContentC =
            ComposableLambdaKt.composableLambdaInstance(-509239227, false, ButtonLabel.labelOne);
    public static final ComposableLambda triggerContentD =
            ComposableLambdaKt.composableLambdaInstance(-1816587204, false, ButtonLabel.labelTwo);
    public static final ComposableLambda triggerContentE =
            ComposableLambdaKt.composableLambdaInstance(725484647, false, ButtonLabel.labelThree);
    public static final ComposableLambda subtitleText =
            ComposableLambdaKt.composableLambdaInstance(-1211227020, false, InstantLiftSlotContent.subtitleSlot);
    public static final ComposableLambda emptyContent =
            ComposableLambdaKt.composableLambdaInstance(-485426144, false, InstantLiftSlotContent.emptySlot);
    public static final ComposableLambda triggerContentH =
            ComposableLambdaKt.composableLambdaInstance(731570294, false, ButtonLabel.labelFour);
}
