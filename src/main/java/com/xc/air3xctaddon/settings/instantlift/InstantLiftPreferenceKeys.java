package com.xc.air3xctaddon.settings.instantlift;

import android.content.Context;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import com.xc.air3xctaddon.Export.ActionRunner;
import com.xc.air3xctaddon.MainViewModel;

import kotlinx.coroutines.G_2;
import kotlinx.coroutines.z_2;

// Preferences keys for Vario Sound trigger configuration.
public abstract class InstantLiftPreferenceKeys {
  /**
   * These names are the stored preference keys. Renaming one means values saved under the old name
   * read back as unset.
   */
  public static final Preferences.Key enableTakeoffVarioTrigger =
      PreferencesKeys.booleanKey("enable_takeoff_vario_trigger");
  public static final Preferences.Key enableLandingVarioTrigger =
      PreferencesKeys.booleanKey("enable_landing_vario_trigger");
  public static final Preferences.Key takeoffVarioEvent =
      PreferencesKeys.stringKey("takeoff_vario_event");
  public static final Preferences.Key landingVarioEvent =
      PreferencesKeys.stringKey("landing_vario_event");
  public static final Preferences.Key enableToggleVarioTrigger =
      PreferencesKeys.booleanKey("enable_toggle_vario_trigger");
  public static final Preferences.Key toggleVarioEvent =
      PreferencesKeys.stringKey("toggle_vario_event");

  public static final Preferences.Key weakliftVarioEvent = PreferencesKeys.stringKey("weaklift_vario_event");

  public static final Preferences.Key enableToggleWeakliftTrigger =
      PreferencesKeys.booleanKey("enable_toggle_weaklift_trigger");

  public static final Preferences.Key toggleWeakliftEvent =
      PreferencesKeys.stringKey("toggle_weaklift_event");

  /**
   * Continuation-passing form: the caller supplies the continuation and gets back whatever z_2.I
   * returns. enabled comes last in this signature and is passed last to the block, after a null.
   */
  public static Object setVarioSoundEnabled(Context context, ActionRunner runner, MainViewModel mainViewModel, kotlin.coroutines.b_2 continuation, boolean enabled) {

    return z_2.I(
        G_2.b,
        new VarioSoundConfigHelper$setVarioSoundEnabled$2(context, runner, mainViewModel, null, enabled),
        continuation);
  }
}
