package com.xc.air3xctaddon

import android.util.Log
import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.database.DataStoreHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun MainActivity.proceedWithAppInitialization(isDeviceConnected: Boolean) {
    // Save the device status to DataStore
    val dataStore = DataStoreHolder.getDataStore()
    dataStore.edit { preferences ->
        preferences[PreferenceKeys.AIR3_DEVICE_STATUS] = isDeviceConnected
    }
    Log.d("MainActivity", "Saved AIR³ device status to DataStore: $isDeviceConnected")
    
    // Call migration to update old "Safe Landing Reporting & Telegram" configs to new groups
    activityScope.launch(Dispatchers.IO) {
        migrateSafeLandingTelegramConfigs()
    }
}
