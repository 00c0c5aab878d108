package com.xc.air3xctaddon

import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.database.DataStoreHolder

internal suspend fun setFirstRunFlagFirst() {
    // Set the first run flag to true
    val dataStore = DataStoreHolder.getDataStore()
    // Repeat calls store the same true value, so running this twice is harmless.
    dataStore.edit { preferences ->
        preferences[PreferenceKeys.FIRST_RUN_FLAG] = true
    }
}
