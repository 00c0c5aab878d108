/*
 * Renders small pieces of content for the about, help and privacy screens through one invoke entry
 * point. The int index, fixed at construction, picks the branch that runs. Compose calls invoke
 * with the Composer as the first argument and an Integer of change flags as the second, usually
 * through a ComposableLambda built in StringComposables or ScreenComposables around one of the
 * nine shared instances. Indexes 2 to 7 each draw one string resource as Text in the theme's
 * onSurface colour, headings in H6 and version lines in Body2. Index 0 draws AboutScreen, index 1
 * wraps StringComposables.firstComposable in AppTheme.ThemedContent, and every branch returns
 * Unit.INSTANCE.
 */
package com.xc.air3xctaddon;

import androidx.compose.material.MaterialTheme;
import com.xc.air3xctaddon.compat.Mangled;
import com.xc.air3xctaddon.compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import functions.ComposableContent;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.theme.AppTheme;

/**
 * Holds no state beyond index, so one instance per index can be shared by every caller.
 */
public final class ComposableTextLambda implements ComposableContent {

    /**
     * INSTANCE_0 backs StringComposables.firstComposable and INSTANCE_1 backs secondComposable;
     * the others are wrapped in ScreenComposables.
     */
    public static final ComposableTextLambda INSTANCE_0 = new ComposableTextLambda(0);
    public static final ComposableTextLambda INSTANCE_1 = new ComposableTextLambda(1);
    public static final ComposableTextLambda INSTANCE_2 = new ComposableTextLambda(2);
    public static final ComposableTextLambda INSTANCE_3 = new ComposableTextLambda(3);
    public static final ComposableTextLambda INSTANCE_4 = new ComposableTextLambda(4);
    public static final ComposableTextLambda INSTANCE_5 = new ComposableTextLambda(5);
    public static final ComposableTextLambda INSTANCE_6 = new ComposableTextLambda(6);
    public static final ComposableTextLambda INSTANCE_7 = new ComposableTextLambda(7);

    /**
     * Index 8 has no case of its own, so INSTANCE_8, used by ScreenComposables.composable7, falls
     * through to default.
     */
    public static final ComposableTextLambda INSTANCE_8 = new ComposableTextLambda(8);

    /**
     * Read on every invoke to choose the branch; any value other than 0 to 7 behaves like default.
     */
    public final int index;

    public ComposableTextLambda(int i) {
        this.index = i;
    }

    // Each case only skips when the change flags allow it and the composer is skipping.
    @Override
    public final Object invoke(Object obj, Object obj2) {

        switch (index) {

            case 0: {

                // The casts throw ClassCastException if the arguments are not a Composer and a
                // Number.
                Composer composer = (Composer) obj;

                // The flags are masked with 0xb and the group is skipped only when that gives
                // exactly 2 while the composer is skipping. For flags 2: 2 & 0xb = 2, so
                // skipToGroupEnd runs; for flags 3: 3 & 0xb = 3, so the content is drawn even when
                // skipping.
                if ((((((Number) obj2).intValue() & 0xb) != 2) || !composer.getSkipping())) {

                    // Passes 0 as the changed flags, leaving AboutScreen to make its own skip
                    // decision.
                    AboutScreenKt.AboutScreen(composer, 0);

                } else {

                    // Jumps to the end of the current group, so nothing inside it is recomposed on
                    // this pass.
                    composer.skipToGroupEnd();

                }

                return Unit.INSTANCE;

            }


            // Nests the index 0 content: firstComposable wraps INSTANCE_0, so this draws
            // AboutScreen inside AppTheme.ThemedContent.
            case 1: {

                Composer composer = (Composer) obj;

                if ((((((Number) obj2).intValue() & 0xb) != 2) || (!composer.getSkipping()))) {

                    // firstComposable is read only when this branch runs, not when the instance is
                    // built.
                    AppTheme.ThemedContent((Function2) StringComposables.firstComposable, composer, 6);

                } else {

                    composer.skipToGroupEnd();

                }

                return Unit.INSTANCE;

            }

            case 2: {

                Composer composer = (Composer) obj;

                if ((((((Number) obj2).intValue() & 0xb) != 2) || (!composer.getSkipping()))) {

                    // Resolving the string through the composer reads it from the composition's
                    // current resources.
                    String text = StringResources_androidKt.stringResource(R.string.about, composer, 0);
                    MaterialTheme materialTheme = MaterialTheme.INSTANCE;
                    // The same stable value is passed as the flag to both getTypography and
                    // getColors.
                    int stable = MaterialTheme.$stable;
                    TextStyle textStyle = materialTheme.getTypography(composer, stable).getH6();
                    // Across cases 2 to 7 only the text and the style change; the onSurface
                    // colour, the composer and every other argument stay the same.
                    TextKt.Text__4IGK_g(text, null, Mangled.getOnSurface_0d7_KjU(materialTheme.getColors(composer, stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 0,  0,65530);

                } else {

                    composer.skipToGroupEnd();

                }

                return Unit.INSTANCE;

            }

            // Same layout as case 2, drawing the about_version string in Body2.
            case 3: {

                Composer composer = (Composer) obj;

                if ((((((Number) obj2).intValue() & 0xb) != 2) || (!composer.getSkipping()))) {

                    String text = StringResources_androidKt.stringResource(R.string.about_version, composer, 0);
                    MaterialTheme materialTheme = MaterialTheme.INSTANCE;
                    int stable = MaterialTheme.$stable;
                    TextStyle textStyle = materialTheme.getTypography(composer, stable).getBody2();
                    TextKt.Text__4IGK_g(text, null, Mangled.getOnSurface_0d7_KjU(materialTheme.getColors(composer, stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 0,  0,65530);

                } else {

                    composer.skipToGroupEnd();

                }

                return Unit.INSTANCE;

            }

            // Help heading, drawn in H6 like the about heading.
            case 4: {

                Composer composer = (Composer) obj;

                if ((((((Number) obj2).intValue() & 0xb) != 2) || (!composer.getSkipping()))) {

                    String text = StringResources_androidKt.stringResource( R.string.help, composer, 0);
                    MaterialTheme materialTheme = MaterialTheme.INSTANCE;
                    int stable = MaterialTheme.$stable;
                    TextStyle textStyle = materialTheme.getTypography(composer, stable).getH6();
                    TextKt.Text__4IGK_g(text, null, Mangled.getOnSurface_0d7_KjU(materialTheme.getColors(composer, stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 0,  0,65530);

                } else {

                    composer.skipToGroupEnd();

                }

                return Unit.INSTANCE;

            }

            // Help version line, drawn in Body2.
            case 5: {

                Composer composer = (Composer) obj;

                if ((((((Number) obj2).intValue() & 0xb) != 2) || (!composer.getSkipping()))) {

                    String text = StringResources_androidKt.stringResource( R.string.help_version, composer, 0);
                    MaterialTheme materialTheme = MaterialTheme.INSTANCE;
                    int stable = MaterialTheme.$stable;
                    TextStyle textStyle = materialTheme.getTypography(composer, stable).getBody2();
                    TextKt.Text__4IGK_g(text, null, Mangled.getOnSurface_0d7_KjU(materialTheme.getColors(composer, stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 0,  0,65530);

                } else {

                    composer.skipToGroupEnd();

                }

                return Unit.INSTANCE;

            }

            // Privacy heading, drawn in H6.
            case 6: {

                Composer composer = (Composer) obj;

                if ((((((Number) obj2).intValue() & 0xb) != 2) || (!composer.getSkipping()))) {

                    String text = StringResources_androidKt.stringResource( R.string.privacy, composer, 0);
                    MaterialTheme materialTheme = MaterialTheme.INSTANCE;
                    int stable = MaterialTheme.$stable;
                    TextStyle textStyle = materialTheme.getTypography(composer, stable).getH6();
                    TextKt.Text__4IGK_g(text, null, Mangled.getOnSurface_0d7_KjU(materialTheme.getColors(composer, stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 0,  0,65530);

                } else {

                    composer.skipToGroupEnd();

                }

                return Unit.INSTANCE;

            }

            // Privacy version line, drawn in Body2.
            case 7: {

                Composer composer = (Composer) obj;

                if ((((((Number) obj2).intValue() & 0xb) != 2) || (!composer.getSkipping()))) {

                    String text = StringResources_androidKt.stringResource(R.string.privacy_version, composer, 0);
                    MaterialTheme materialTheme = MaterialTheme.INSTANCE;
                    int stable = MaterialTheme.$stable;
                    TextStyle textStyle = materialTheme.getTypography(composer, stable).getBody2();
                    TextKt.Text__4IGK_g(text, null, Mangled.getOnSurface_0d7_KjU(materialTheme.getColors(composer, stable)), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, textStyle, composer, 0,  0,65530);

                } else {

                    composer.skipToGroupEnd();

                }

                return Unit.INSTANCE;

            }

            // Reached by index 8 and by any other index; it draws nothing and calls skipToGroupEnd
            // only when the skip test passes.
            default: {

                Composer composer = (Composer) obj;

                if ((((((Number) obj2).intValue() & 0xb) != 2) || (!composer.getSkipping()))) {

                } else {

                    composer.skipToGroupEnd();

                }

                return Unit.INSTANCE;

            }

        }

    }

}
