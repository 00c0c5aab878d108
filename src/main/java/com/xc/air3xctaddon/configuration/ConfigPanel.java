/*
 * Compose content that puts a SettingsScreenContent inside a Material surface. The surface fills
 * 95% of the width and 85% of the height, uses the theme's medium shape and a white color, and
 * gets 8 as its elevation. The three states, the body content function and the action callback go
 * to SettingsScreenContent unchanged. SettingsScreenContent is adapted by
 * ConfigComposablesKt.asContent and remembered as a composable lambda.
 */
package com.xc.air3xctaddon.configuration;

import functions.ComposableContent;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.material.MaterialTheme;
import com.xc.air3xctaddon.compat.Mangled;
import com.xc.air3xctaddon.compat.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ConfigPanel implements ComposableContent {

    /**
     * The three states are only passed on; this class never reads them.
     */
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    /**
     * Goes to SettingsScreenContent as its fourth argument, and onAction as its fifth.
     */
    public final Function0 bodyContent;
    public final Function1 onAction;

    public ConfigPanel(MutableState firstState, MutableState secondState, MutableState thirdState, Function0 bodyContent, Function1 onAction) {
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.bodyContent = bodyContent;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // With unchanged inputs and a skipping composer, the whole surface is skipped.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            Modifier.Companion surface = Modifier.Companion;
            float fraction = 0.95f;

            Modifier fillMaxWidth = SizeKt.fillMaxWidth(surface, fraction);
            // fraction is reused: 0.95 went to the width and 0.85 now goes to the height.
            fraction = 0.85f;

            fillMaxWidth = SizeKt.fillMaxHeight(fillMaxWidth, fraction);

            MaterialTheme theme = MaterialTheme.INSTANCE;
            // The shape comes from the theme on every composition.
            CornerBasedShape colour = theme.getShapes(composer, MaterialTheme.$stable).getMedium();
            Color.Companion primaryContainer = Color.Companion;
            long semantic = Mangled.getWhite_0d7_KjU(primaryContainer);
            float SemanticContent = 8f;

            // The local named bodyContent below holds onAction, not this value.
            Function0 bodyContnet = bodyContent;
            MutableState semantic2 = firstState;
            MutableState semantic3 = secondState;
            MutableState granted = thirdState;
            Function1 bodyContent = onAction;
            // rememberComposableLambda keeps one lambda instance in the slot table across
            // recompositions and updates its body with the newly built SettingsScreenContent. This
            // way, recomposing does not swap out the surface's content lambda.
            SurfaceKt.Surface_F_jzlyU(fillMaxWidth, colour, semantic, 0L, null, SemanticContent,
                    (kotlin.jvm.functions.Function2) ComposableLambdaKt.rememberComposableLambda(272275503, true, ConfigComposablesKt.asContent(new SettingsScreenContent(semantic2, semantic3, granted, bodyContnet, bodyContent)), composer, 54)
                    , composer, 1769862, 24);
        }

        return Unit.INSTANCE;
    }
}
