/*
 * Meant to be called inside a DataStore edit block. It sets all five boolean keys to true and
 * writes fixed strings under the sound and timeout keys, overwriting any earlier values.
 */
package com.xc.air3xctaddon.settings.zello

fun androidx.datastore.preferences.core.MutablePreferences.saveZelloDefaults(
    zelloEnabledKey: androidx.datastore.preferences.core.Preferences.Key<Boolean>,
    zelloVoiceKey: androidx.datastore.preferences.core.Preferences.Key<Boolean>,
    zelloVolumeKey: androidx.datastore.preferences.core.Preferences.Key<Boolean>,
    zelloAutoStartKey: androidx.datastore.preferences.core.Preferences.Key<Boolean>,
    zelloMicKey: androidx.datastore.preferences.core.Preferences.Key<Boolean>,
    zelloSoundKey: androidx.datastore.preferences.core.Preferences.Key<String>,
    zelloTimeOutKey: androidx.datastore.preferences.core.Preferences.Key<String>
) {
    this[zelloEnabledKey] = true
    this[zelloVoiceKey] = true
    this[zelloVolumeKey] = true
    this[zelloAutoStartKey] = true
    this[zelloMicKey] = true
    // Both strings are stored exactly as written, so code reading these keys receives these
    // literal values.
    this[zelloSoundKey] = "ZelloToggleSound"
    this[zelloTimeOutKey] = "ZelloTimeOut"
}
