package com.xc.air3xctaddon.instantlift.data.preferences

import kotlinx.serialization.Serializable

/**
 * Класс конфигурации для генерации звука варио.
 *
 * @property lift Скорость подъема в м/с.
 * @property freq Частота звука в Гц.
 * @property cycleMs Длительность одного цикла (бита) в мс.
 * @property duty Скважность (в процентах), т.е. доля звучания в цикле.
 */
@Serializable
class SoundConfig(
    val lift: Float,
    val freq: Int,
    val cycleMs: Int,
    val duty: Int
)
