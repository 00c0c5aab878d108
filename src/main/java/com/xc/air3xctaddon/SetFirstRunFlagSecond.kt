package com.xc.air3xctaddon

import androidx.datastore.preferences.core.edit
import com.xc.air3xctaddon.database.DataStoreHolder

internal suspend fun setFirstRunFlagSecond() {
    // Set the first run flag to true
    val dataStore = DataStoreHolder.getDataStore()
    // Writes the same key and value as setFirstRunFlagFirst, so calling either or both has one
    // result.
    dataStore.edit { preferences ->
        preferences[PreferenceKeys.FIRST_RUN_FLAG] = true
    }
}
