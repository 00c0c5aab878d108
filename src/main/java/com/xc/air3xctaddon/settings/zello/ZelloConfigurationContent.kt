package com.xc.air3xctaddon.settings.zello

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.database.AppDatabase
import kotlinx.coroutines.CoroutineScope

/**
 * Passes every state and key unchanged to ZelloConfigurationLazyList by position. The seven
 * Boolean keys and eight Boolean states share a type, so reordering them here or there still
 * compiles but silently swaps which preference or state each row uses.
 */
class ZelloConfigurationContent(
    val timeoutTextState: MutableState<String>,
    val context: Context,
    val scope: CoroutineScope,
    val ownerState: MutableState<Boolean>,
    val valueState: MutableState<Boolean>,
    val flagState: MutableState<Boolean>,
    val editState: MutableState<Boolean>,
    val dataStore: DataStore<Preferences>,
    val mainViewModel: MainViewModel,
    val database: AppDatabase,
    val firstKey: Preferences.Key<Boolean>,
    val secondKey: Preferences.Key<Boolean>,
    val thirdKey: Preferences.Key<Boolean>,
    val fourthKey: Preferences.Key<Boolean>,
    val fifthKey: Preferences.Key<Boolean>,
    val sixthKey: Preferences.Key<Boolean>,
    val seventhKey: Preferences.Key<Boolean>,
    val firstExtraState: MutableState<Boolean>,
    val secondExtraState: MutableState<Boolean>,
    val thirdExtraState: MutableState<Boolean>,
    val fourthExtraState: MutableState<Boolean>,
    val fifthExtraState: MutableState<Boolean>,
    val sixthExtraState: MutableState<Boolean>,
    val seventhExtraState: MutableState<Boolean>,
    val eighthExtraState: MutableState<Boolean>,
    val timeoutSecondStrokeKey: Preferences.Key<String>
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(paddingValues: PaddingValues) {
        // Modifier order matters: the scaffold's paddingValues are applied first, then 16dp of
        // inner spacing, and fillMaxWidth fills only the width left inside both paddings.
        LazyColumn(
            modifier = Modifier
                .padding(paddingValues)
                .padding(16.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            content = ZelloConfigurationLazyList(
                timeoutTextState,
                context,
                scope,
                ownerState,
                valueState,
                flagState,
                editState,
                dataStore,
                mainViewModel,
                database,
                firstKey,
                secondKey,
                thirdKey,
                fourthKey,
                fifthKey,
                sixthKey,
                seventhKey,
                firstExtraState,
                secondExtraState,
                thirdExtraState,
                fourthExtraState,
                fifthExtraState,
                sixthExtraState,
                seventhExtraState,
                eighthExtraState,
                timeoutSecondStrokeKey
            )
        )
    }
}
