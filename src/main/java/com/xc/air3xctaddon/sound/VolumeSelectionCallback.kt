/*
 * Packs two unrelated callbacks into one function type, chosen by which constructor is used: a
 * handler for the volume picker and a builder that lays out folder filter chips in a lazy list.
 * Each constructor stores its arguments in four untyped fields together with a variant number, and
 * invoke casts them back by that variant. So the argument given to invoke must match: a String for
 * the volume form and a LazyListScope for the folder form. In the folder form, tapping a chip sets
 * the shared selected group and refills the given list with matching configurations read from the
 * database.
 */
package com.xc.air3xctaddon.sound

import android.content.Context
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FilterChip
import androidx.compose.material.Text
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.xc.air3xctaddon.database.AppDatabase
import com.xc.air3xctaddon.database.EventConfig
import kotlinx.coroutines.runBlocking

/**
 * Private, so only the two constructors below can pair a variant with its field types, and the
 * casts in invoke depend on that pairing.
 */
class VolumeSelectionCallback private constructor(
    private val variant: Int,
    private val maximumTextOrFolders: Any,
    private val systemTextOrContext: Any,
    private val callbackOrState: Any,
    private val callbackOrConfigs: Any,
) : (Any?) -> Unit {
    constructor(
        maximumText: String,
        onVolumeTypeChanged: (VolumeType) -> Unit,
        onVolumePercentageChanged: (Int) -> Unit,
        systemText: String,
    ) : this(0, maximumText, systemText, onVolumeTypeChanged, onVolumePercentageChanged)

    constructor(
        finalFolders: List<String>,
        context: Context,
        selectedConfigGroup: MutableState<String?>,
        filteredConfigs: ArrayList<EventConfig>,
    ) : this(1, finalFolders, context, selectedConfigGroup, filteredConfigs)

    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalMaterialApi::class)
    override operator fun invoke(value: Any?) {
        when (variant) {
            0 -> {
                val selectedText = value as String
                val maximumText = maximumTextOrFolders as String
                val systemText = systemTextOrContext as String
                val onVolumeTypeChanged = callbackOrState as (VolumeType) -> Unit
                val onVolumePercentageChanged = callbackOrConfigs as (Int) -> Unit
                // The maximum and system labels are checked first. Any other text is read as a
                // percentage, so "75%" gives PERCENTAGE with 75. Text without a number makes toInt
                // throw NumberFormatException.
                when (selectedText) {
                    maximumText -> {
                        // Both fixed volume types also reset the percentage to 100, so an older
                        // percentage does not linger.
                        onVolumeTypeChanged(VolumeType.MAXIMUM)
                        onVolumePercentageChanged(100)
                    }
                    systemText -> {
                        onVolumeTypeChanged(VolumeType.SYSTEM)
                        onVolumePercentageChanged(100)
                    }
                    else -> {
                        onVolumeTypeChanged(VolumeType.PERCENTAGE)
                        onVolumePercentageChanged(selectedText.removeSuffix("%").toInt())
                    }
                }
                Log.d("SoundConfigDialog", "Volume selected: $selectedText")
            }
            else -> {
                val scope = value as LazyListScope
                val selectedFolders = maximumTextOrFolders as List<String>
                val context = systemTextOrContext as Context
                val selectedConfigGroup = callbackOrState as MutableState<String?>
                val filteredConfigs = callbackOrConfigs as ArrayList<EventConfig>
                // Folders are laid out two per row
                val folderRows = selectedFolders.chunked(2)
                scope.items(folderRows) { items ->
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // A tap selects this folder. It then blocks the calling thread to read
                        // every configuration from the database and replaces the contents of
                        // filteredConfigs with those whose configGroup equals the folder name.
                        items.forEach { item ->
                            FilterChip(
                                selected = selectedConfigGroup.value == item,
                                onClick = {
                                    selectedConfigGroup.value = item
                                    val absConfigs = runBlocking { AppDatabase.getDatabase(context).eventConfigDao().getAll() }
                                    val filtered = absConfigs.filter { it.configGroup == item }
                                    filteredConfigs.clear()
                                    filteredConfigs.addAll(filtered)
                                },
                                modifier = Modifier.weight(1f),
                            ) {
                                Text(
                                    text = item,
                                    fontWeight = FontWeight.Bold,
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier.fillMaxWidth(),
                                )
                            }
                        }
                        // A single chip in the last row gets a spacer of equal weight beside it,
                        // so it takes half the width like the chips in full rows.
                        if (items.size == 1) {
                            Spacer(modifier = Modifier.weight(1f))
                        }
                    }
                }
            }
        }
    }
}
