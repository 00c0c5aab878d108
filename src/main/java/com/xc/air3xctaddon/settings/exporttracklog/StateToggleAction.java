/*
 * Small click handler whose kind picks one of three effects on target: flip a Boolean state, set
 * it to false, or open a file picker through an activity result launcher.
 */
package com.xc.air3xctaddon.settings.exporttracklog;

import functions.ActionCallback;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

public final class StateToggleAction implements ActionCallback {
    public final int kind;
    public final Object target;

    public StateToggleAction(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override // functions.ActionCallback
    public final Object invoke() {
        Unit aVar = Unit.INSTANCE;
        Object obj = target;
        // Kinds 0 and 2 both flip, and 1 and 3 both clear; any other kind, not just 4, reaches the
        // launcher.
        switch (kind) {
            case 0:
                MutableState mutableState = (MutableState) obj;
                // The state must hold a non-null Boolean, or the unboxing throws.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return aVar;
            case 1:
                ((MutableState) obj).setValue(Boolean.FALSE);
                return aVar;
            case 2:
                MutableState mutableState2 = (MutableState) obj;
                mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                return aVar;
            case 3:
                ((MutableState) obj).setValue(Boolean.FALSE);
                return aVar;
            default:
                ((androidx.activity.result.ActivityResultLauncher) obj).launch(new String[]{"*/*"});
                return aVar;
        }
    }
}
