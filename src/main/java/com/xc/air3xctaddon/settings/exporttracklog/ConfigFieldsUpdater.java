package com.xc.air3xctaddon.settings.exporttracklog;

import functions.ActionCallback;

import androidx.compose.runtime.MutableState;

import com.xc.air3xctaddon.settings.TracklogExportConfig;

import kotlin.Unit;

/**
 * Loads one saved config into the edit form, or marks the form as holding a new config.
 */
public final class ConfigFieldsUpdater implements ActionCallback {
    public final boolean isNewConfig;
    public final int index;
    public final TracklogExportConfig config;
    public final MutableState selectedIndexState;
    public final MutableState nameState;
    public final MutableState descriptionState;
    public final MutableState notesState;
    public final MutableState typeState;
    public final MutableState durationState;
    public final MutableState durationTextState;
    public final MutableState extraState;

    public ConfigFieldsUpdater(boolean isNewConfig, int index, TracklogExportConfig config, MutableState selectedIndexState, MutableState nameState, MutableState descriptionState, MutableState notesState, MutableState typeState, MutableState durationState, MutableState durationTextState, MutableState extraState) {
        this.isNewConfig = isNewConfig;
        this.index = index;
        this.config = config;
        this.selectedIndexState = selectedIndexState;
        this.nameState = nameState;
        this.descriptionState = descriptionState;
        this.notesState = notesState;
        this.typeState = typeState;
        this.durationState = durationState;
        this.durationTextState = durationTextState;
        this.extraState = extraState;
    }

    @Override // functions.ActionCallback
    public final Object invoke() {
        boolean z = isNewConfig;
        // A new config clears the selection to null and leaves every form field as it was. An
        // existing config selects its index.
        Integer numValueOf = z ? null : Integer.valueOf(index);
        selectedIndexState.setValue(numValueOf);
        if (!z) {
            TracklogExportConfig tracklogExportConfig = config;
            nameState.setValue(tracklogExportConfig.getUser());
            String str = tracklogExportConfig.getPassword();
            // A null description or notes value becomes an empty string, so those fields never
            // hold null. Name, type and extra are copied as they are.
            if (str == null) {
                str = "";
            }
            descriptionState.setValue(str);
            String str2 = tracklogExportConfig.getGlider();
            notesState.setValue(str2 != null ? str2 : "");
            typeState.setValue(tracklogExportConfig.getServer());
            // Duration is written twice, as a number and as its text. For example, 30 becomes 30
            // and "30", so both fields stay in step.
            int i2 = tracklogExportConfig.getDelaySeconds();
            durationState.setValue(Integer.valueOf(i2));
            durationTextState.setValue(String.valueOf(i2));
            extraState.setValue(tracklogExportConfig.getXcglobeMode());
        }
        return Unit.INSTANCE;
    }
}
