/*
 * Copies Preference elements from an XML node list into DataStore MutablePreferences, choosing a
 * typed key from each key name. Settings tied to a feature are forced off or skipped when the
 * caller reports no instant lift vario support or no Zello. Because the caller passes both flags,
 * the same XML can import differently on different devices. Nodes are handled in list order, so a
 * key written twice keeps the later value.
 */
package com.xc.air3xctaddon.configuration

import android.util.Log
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import org.w3c.dom.Element
import org.w3c.dom.NodeList

internal fun MutablePreferences.importXmlPreferences(
    preferenceNodes: NodeList,
    deviceSupported: Boolean,
    zelloAvailable: Boolean,
) {
    for (i in 0 until preferenceNodes.length) {
        val node = preferenceNodes.item(i)
        // Text, comment and other non-element nodes, and elements with any other tag name, are
        // passed over rather than treated as errors.
        if (node !is Element) {
            continue
        }
        if (node.tagName != "Preference") {
            continue
        }
        // Under the DOM standard getAttribute yields an empty string for a missing attribute, so
        // toBoolean below gives false and toIntOrNull gives null.
        val key = node.getAttribute("key")
        val value = node.getAttribute("value")
        Log.d("ConfigImporter", "Processing XML preference: key=$key, value=$value")

        when {
            // Either key name is stored under the single key enable_instant_lift_vario_sound. On
            // an unsupported device it is stored as false whatever the XML says.
            key == "enable_instant_lift_vario_sound" || key == "instant_lift_vario_enabled" -> {
                val xmlEnabled = value.toBoolean()
                val finalEnabled = if (deviceSupported) xmlEnabled else false
                this@importXmlPreferences[booleanPreferencesKey("enable_instant_lift_vario_sound")] = finalEnabled
                Log.d("ConfigImporter", "Imported instant lift vario preference: xmlValue=$xmlEnabled, deviceSupported=$deviceSupported, finalValue=$finalEnabled")
            }
            // Event keys are stored as raw strings. A vario or Zello key whose feature is
            // unavailable gets no entry at all, unlike the boolean switches below, which are
            // written as false.
            key == "zello_timeout_event" || key == "zello_toggle_event" ||
                key == "zello_trigger_event" || key == "takeoff_vario_event" ||
                key == "landing_vario_event" || key == "start_vario_event" ||
                key == "stop_vario_event" || key == "toggle_vario_event" -> {

                // Check if this is a vario event and device supports it
                if ((
                        key == "takeoff_vario_event" || key == "landing_vario_event" ||
                            key == "start_vario_event" || key == "stop_vario_event" ||
                            key == "toggle_vario_event"
                        ) &&
                    !deviceSupported
                ) {
                    Log.d("ConfigImporter", "Skipping instant lift vario preference (feature not available): key=$key")
                } else if ((
                        key == "zello_timeout_event" ||
                            key == "zello_toggle_event" ||
                            key == "zello_trigger_event"
                        ) &&
                    !zelloAvailable
                ) {
                    Log.d("ConfigImporter", "Skipping Zello-related preference (Zello not available): key=$key")
                } else {
                    this@importXmlPreferences[stringPreferencesKey(key)] = value
                    Log.d("ConfigImporter", "Imported DataStore String Preference: key=$key, value=$value")
                }
            }
            // Vario trigger switches are always written. Without device support they are forced to
            // false, so the key exists after import either way.
            key == "enable_takeoff_vario_trigger" || key == "enable_landing_vario_trigger" ||
                key == "enable_start_vario_trigger" || key == "enable_stop_vario_trigger" ||
                key == "enable_toggle_vario_trigger" -> {
                if (!deviceSupported) {
                    this@importXmlPreferences[booleanPreferencesKey(key)] = false
                    Log.d("ConfigImporter", "Disabled instant lift vario trigger (feature not available): key=$key")
                } else {
                    this@importXmlPreferences[booleanPreferencesKey(key)] = value.toBoolean()
                    Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=$value")
                }
            }
            key == "timeout_second_stroke" -> {
                // A missing or non-numeric value falls back to 60: for example, "45" stores 45
                // while "abc" stores 60.
                this@importXmlPreferences[intPreferencesKey(key)] = value.toIntOrNull() ?: 60
                Log.d("ConfigImporter", "Imported DataStore Int Preference: key=$key, value=$value")
            }
            key == "enable_zello" -> {
                val xmlEnabled = value.toBoolean()
                // Zello ends enabled only when the XML asks for it and Zello is available. A true
                // request without Zello is stored as false and logged as a warning rather than a
                // debug line.
                if (xmlEnabled && zelloAvailable) {
                    this@importXmlPreferences[booleanPreferencesKey(key)] = true
                    Log.d("ConfigImporter", "Imported and enabled Zello: requirements met")
                } else {
                    this@importXmlPreferences[booleanPreferencesKey(key)] = false
                    if (xmlEnabled && !zelloAvailable) {
                        Log.w("ConfigImporter", "Zello requirements not met during import - feature disabled")
                    } else {
                        Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=false")
                    }
                }
            }
            // These switches follow the same rule as the vario triggers: they are stored as false
            // whenever Zello is unavailable.
            key == "play_zello_sounds" || key == "enable_timeout" ||
                key == "enable_zello_trigger" || key == "enable_timeout_trigger" ||
                key == "enable_toggle_sound_trigger" -> {
                if (!zelloAvailable) {
                    this@importXmlPreferences[booleanPreferencesKey(key)] = false
                    Log.d("ConfigImporter", "Disabled Zello-related preference (Zello not available): key=$key")
                } else {
                    this@importXmlPreferences[booleanPreferencesKey(key)] = value.toBoolean()
                    Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=$value")
                }
            }
            key == "xctrack_button_intent" -> {
                this@importXmlPreferences[booleanPreferencesKey(key)] = value.toBoolean()
                Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=$value")
            }
            else -> {
                // Any other key ending in _isChecked is taken as a boolean; every remaining key is
                // logged and dropped.
                if (key.endsWith("_isChecked")) {
                    this@importXmlPreferences[booleanPreferencesKey(key)] = value.toBoolean()
                    Log.d("ConfigImporter", "Imported DataStore Boolean Preference: key=$key, value=$value")
                } else {
                    Log.w("ConfigImporter", "Unknown DataStore preference key: $key, value: $value")
                }
            }
        }
    }
}
