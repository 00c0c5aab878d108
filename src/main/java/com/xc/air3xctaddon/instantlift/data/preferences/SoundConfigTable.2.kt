package com.xc.air3xctaddon.instantlift.data.preferences

import kotlinx.serialization.Serializable

// Класс для парсинга таблицы звуков
@Serializable
class SoundConfigTable(
    val confTable: List<SoundConfig>
)
