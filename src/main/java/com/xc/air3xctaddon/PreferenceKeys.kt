package com.xc.air3xctaddon

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

/**
 * Keys of the app's DataStore (DataStoreHolder). The names are what is stored on disk; the
 * instant-lift keys are the ones the instant lift screen reads.
 */
object PreferenceKeys {
    /** Set once the first-run questions were answered. */
    val FIRST_RUN_FLAG = booleanPreferencesKey("first_run_completed")

    /** Whether the app runs on an AIR³ device. */
    val AIR3_DEVICE_STATUS = booleanPreferencesKey("is_air3_device")

    val toggleVarioEventKey = stringPreferencesKey("toggle_vario_event")
    val toggleVarioEnabledKey = booleanPreferencesKey("enable_toggle_vario_trigger")
    val toggleWeakLiftEventKey = stringPreferencesKey("toggle_weaklift_event")
    val toggleWeakLiftEnabledKey = booleanPreferencesKey("enable_toggle_weaklift_trigger")
    val takeoffEventKey = stringPreferencesKey("takeoff_vario_event")
    val takeoffEnabledKey = booleanPreferencesKey("enable_takeoff_vario_trigger")
    val landingEventKey = stringPreferencesKey("landing_vario_event")
    val landingEnabledKey = booleanPreferencesKey("enable_landing_vario_trigger")
}
