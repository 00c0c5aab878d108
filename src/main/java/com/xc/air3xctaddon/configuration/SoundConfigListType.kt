/*
 * Gives Gson the full List<SoundConfig> type, which erasure would otherwise lose.
 */
package com.xc.air3xctaddon.configuration

import com.google.gson.reflect.TypeToken
import com.xc.air3xctaddon.instantlift.data.preferences.SoundConfig

internal class SoundConfigListType :
    TypeToken<List<SoundConfig>>()
