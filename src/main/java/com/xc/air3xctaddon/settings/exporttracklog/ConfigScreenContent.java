/*
 * Composable body for a floating action button. Its click handler is a ConfigDialogAction built
 * from the nine form and list states and remembered across recompositions. Its background is the
 * theme's primary colour, and its icon content is an AddCloseIcon given sizeState.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import functions.ComposableContent;

import com.xc.air3xctaddon.compat.Mangled;
import com.xc.air3xctaddon.compat.FloatingActionButtonKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.xc.air3xctaddon.RowConfig.ConfigDialogAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConfigScreenContent implements ComposableContent {
    /**
     * These states are only handed on: all nine go to ConfigDialogAction, and sizeState also goes
     * to AddCloseIcon.
     */
    public final MutableState sizeState;
    public final MutableState nameState;
    public final MutableState pathState;
    public final MutableState notesState;
    public final MutableState typeState;
    public final MutableState extraState;
    public final MutableState retentionState;
    public final MutableState flagState;
    public final MutableState configsState;

    public ConfigScreenContent(MutableState sizeState, MutableState nameState, MutableState pathState, MutableState notesState, MutableState typeState, MutableState extraState, MutableState retentionState, MutableState flagState, MutableState configsState) {
        this.sizeState = sizeState;
        this.nameState = nameState;
        this.pathState = pathState;
        this.notesState = notesState;
        this.typeState = typeState;
        this.extraState = extraState;
        this.retentionState = retentionState;
        this.flagState = flagState;
        this.configsState = configsState;
    }

    @Override // functions.ComposableContent
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The changed flags masked with 11 equal 2 when no input is reported as changed; if the
        // composer also allows skipping, the button is not redrawn and its last output stays.
        if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            composer.startReplaceGroup(-1823395247);
            Object objRememberedValue = composer.rememberedValue();
            Composer.Companion companion = Composer.Companion;
            // Only the first pass through this group finds the slot empty and builds the action;
            // later passes reuse that same instance instead of building a new one.
            if (objRememberedValue == companion.getEmpty()) {
                objRememberedValue = new ConfigDialogAction(
                        sizeState,
                        nameState,
                        pathState,
                        notesState,
                        typeState,
                        extraState,
                        retentionState,
                        flagState,
                        configsState);
                composer.updateRememberedValue(objRememberedValue);
            }
            Function0<Unit> onClick = (Function0<Unit>) objRememberedValue;
            composer.endReplaceGroup();
            // The icon slot is wrapped with rememberComposableLambda, so the same lambda object is
            // kept across recompositions and only its captured AddCloseIcon is updated.
            FloatingActionButtonKt.FloatingActionButton_bogVsAg(
                    onClick,
                    null,
                    null,
                    null,
                    Mangled.getPrimary_0d7_KjU(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)),
                    0L,
                    null,
                    (Function2) ComposableLambdaKt.rememberComposableLambda(1956469264, true, new AddCloseIcon(sizeState), composer, 54),
                    composer, 12582918, 110);
        }
        return Unit.INSTANCE;
    }
}
