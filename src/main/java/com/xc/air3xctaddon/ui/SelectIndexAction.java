/*
 * Callback that writes its fixed index into the shared selected-index state each time it is
 * invoked, so repeated calls store the same value.
 */
package com.xc.air3xctaddon.ui;

import androidx.compose.runtime.MutableState;

import functions.ActionCallback;

import kotlin.Unit;

/**
 * Lambda for updating the selected index, wrapped as an action callback.
 */
public final class SelectIndexAction implements ActionCallback {
    public final int $index;
    public final MutableState<Integer> $selectedIndex;

    public SelectIndexAction(int index, MutableState selectedIndex) {
        this.$index = index;
        this.$selectedIndex = selectedIndex;
    }

    @Override
    public final Object invoke() {
        this.$selectedIndex.setValue(Integer.valueOf(this.$index));
        return Unit.INSTANCE;
    }
}
