package com.xc.air3xctaddon

import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.database.DataStoreHolder
import kotlinx.coroutines.launch

private suspend fun MainActivity.proceedWithAppInitialization(isDeviceConnected: Boolean) {
    // Save the device status to DataStore
    val dataStore = DataStoreHolder.getDataStore()
    dataStore.edit { preferences ->
        preferences[PreferenceKeys.AIR3_DEVICE_STATUS] = isDeviceConnected
    }
    androidx.compose.ui.semantics.a_2.w("Saved AIR³ device status to DataStore: ", "MainActivity", isDeviceConnected)
    
    // Call migration to update old "Safe Landing Reporting & Telegram" configs to new groups
    activityScope.launch(kotlinx.coroutines.G_2.b) {
        migrateSafeLandingTelegramConfigs()
    }
}
