/*
 * Gathers the DataStore preference keys for the vario and weak-lift triggers, plus a bridge that
 * lets Java call a suspend helper.
 */
package com.xc.air3xctaddon.settings.instantlift;

import android.content.Context;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import com.xc.air3xctaddon.Export.ActionRunner;
import com.xc.air3xctaddon.MainViewModel;

import kotlin.coroutines.Continuation;

// Preferences keys for Vario Sound trigger configuration.
public abstract class InstantLiftPreferenceKeys {
  /**
   * The string passed to each key factory is the name stored on disk, so changing one makes values
   * saved under the old name unreadable through this key.
   */
  public static final Preferences.Key<Boolean> enableTakeoffVarioTrigger =
      PreferencesKeys.booleanKey("enable_takeoff_vario_trigger");
  public static final Preferences.Key<Boolean> enableLandingVarioTrigger =
      PreferencesKeys.booleanKey("enable_landing_vario_trigger");
  public static final Preferences.Key<String> takeoffVarioEvent =
      PreferencesKeys.stringKey("takeoff_vario_event");
  public static final Preferences.Key<String> landingVarioEvent =
      PreferencesKeys.stringKey("landing_vario_event");
  public static final Preferences.Key<Boolean> enableToggleVarioTrigger =
      PreferencesKeys.booleanKey("enable_toggle_vario_trigger");
  public static final Preferences.Key<String> toggleVarioEvent =
      PreferencesKeys.stringKey("toggle_vario_event");

  /**
   * Unlike the other events, this one has no enable key of its own in this class.
   */
  public static final Preferences.Key<String> weakliftVarioEvent = PreferencesKeys.stringKey("weaklift_vario_event");

  public static final Preferences.Key<Boolean> enableToggleWeakliftTrigger =
      PreferencesKeys.booleanKey("enable_toggle_weaklift_trigger");

  public static final Preferences.Key<String> toggleWeakliftEvent =
      PreferencesKeys.stringKey("toggle_weaklift_event");

  /**
   * Continuation-passing form of VarioSoundConfigHelper.setVarioSoundEnabled, which moves to
   * Dispatchers.IO itself: the caller supplies the continuation and gets back what it returns.
   */
  public static Object setVarioSoundEnabled(Context context, ActionRunner runner, MainViewModel mainViewModel, Continuation<? super kotlin.Unit> continuation, boolean enabled) {
    // The arguments are reordered for the helper, which takes enabled before the continuation. As
    // with any suspend function called from Java, the result may be the coroutine suspension
    // marker rather than Unit, and the caller must pass it on.
    return VarioSoundConfigHelper.INSTANCE.setVarioSoundEnabled(context, runner, mainViewModel, enabled, continuation);
  }
}
