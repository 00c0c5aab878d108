package com.xc.air3xctaddon.settings.exporttracklog;

import functions.ActionCallback;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.settings.TracklogExportConfig;

import kotlin.Unit;

/**
 * Expands a collapsed config card and loads its config into the edit form, or collapses it.
 */
public final class ConfigFieldsUpdater implements ActionCallback {
    public final boolean isExpanded;
    public final int index;
    public final TracklogExportConfig config;
    public final MutableState expandedIndexState;
    public final MutableState userState;
    public final MutableState passwordState;
    public final MutableState gliderState;
    public final MutableState serverState;
    public final MutableState uploadDelayState;
    public final MutableState uploadDelayTextState;
    public final MutableState gliderTypeState;

    public ConfigFieldsUpdater(boolean isExpanded, int index, TracklogExportConfig config, MutableState expandedIndexState, MutableState userState, MutableState passwordState, MutableState gliderState, MutableState serverState, MutableState uploadDelayState, MutableState uploadDelayTextState, MutableState gliderTypeState) {
        this.isExpanded = isExpanded;
        this.index = index;
        this.config = config;
        this.expandedIndexState = expandedIndexState;
        this.userState = userState;
        this.passwordState = passwordState;
        this.gliderState = gliderState;
        this.serverState = serverState;
        this.uploadDelayState = uploadDelayState;
        this.uploadDelayTextState = uploadDelayTextState;
        this.gliderTypeState = gliderTypeState;
    }

    @Override // functions.ActionCallback
    public final Object invoke() {
        // An expanded card clears the selection to null, which collapses it, and leaves every
        // form field as it was. A collapsed card selects its index.
        expandedIndexState.setValue(isExpanded ? null : Integer.valueOf(index));
        if (!isExpanded) {
            userState.setValue(config.getUser());
            String password = config.getPassword();
            // A null password or glider becomes an empty string, so those fields never hold
            // null. User, server and glider type are copied as they are.
            if (password == null) {
                password = "";
            }
            passwordState.setValue(password);
            String glider = config.getGlider();
            gliderState.setValue(glider != null ? glider : "");
            serverState.setValue(config.getServer());
            // The delay is written twice, as a number and as its text. For example, 30 becomes 30
            // and "30", so both fields stay in step.
            int delaySeconds = config.getDelaySeconds();
            uploadDelayState.setValue(Integer.valueOf(delaySeconds));
            uploadDelayTextState.setValue(String.valueOf(delaySeconds));
            gliderTypeState.setValue(config.getXcglobeMode());
        }
        return Unit.INSTANCE;
    }
}
