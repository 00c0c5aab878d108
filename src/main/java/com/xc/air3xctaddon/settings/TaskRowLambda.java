/*
 * Draws one of two pieces of a task row as composable content, chosen by kind. The target object
 * is cast to Task or MainViewModel only inside the branch that needs it.
 */
package com.xc.air3xctaddon.settings;

import androidx.compose.material.ButtonKt;
import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import com.xc.air3xctaddon.MainViewModel;
import com.xc.air3xctaddon.database.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Kind 0 shows a task's type as text (target is a Task); other kinds show a button (target is a MainViewModel).
 */
public final class TaskRowLambda implements Function2 {
    public final int kind;
    /**
     * Holds a Task for kind 0 and a MainViewModel for any other kind. A mismatch throws
     * ClassCastException at draw time, not at construction.
     */
    public final Object target;

    public TaskRowLambda(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        // Only kind 0 is matched; every other value draws the button.
        switch (kind) {
            case 0:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Formats the string resource with the task's type as its single argument,
                        // so the text follows whatever getTaskType returns.
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(2131689575,
                                new Object[]{((Task) target).getTaskType()}, composer, 64), null, 0L, 0L, null, null,
                                null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) o;
                    if ((((Number) o1).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    } else {
                        // Clicking the button runs a VarioService.ViewModelAction built from the
                        // view model with kind 2. The button's content is UiLambdas.buttonContent.
                        ButtonKt.Button(
                                new com.xc.air3xctaddon.instantlift.VarioService.ViewModelAction((MainViewModel) target,
                                        2),
                                null, false, null, null, null, null, null, null,
                                com.xc.air3xctaddon.ui.UiLambdas.buttonContent, composer, 805306368, 510);
                    }
                    return Unit.INSTANCE;
                }
        }
    }
}
