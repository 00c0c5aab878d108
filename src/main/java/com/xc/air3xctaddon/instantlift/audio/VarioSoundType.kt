/*
 * Lists the vario beep patterns, each paired with a label string resource and a summary string
 * resource. getDisplayName looks up the label through the given Context, so the shown name follows
 * that Context's locale and resources.
 */
package com.xc.air3xctaddon.instantlift.audio

import android.content.Context
import com.xc.air3xctaddon.R

/**
 * Vario sound types for different beeping patterns.
 */
enum class VarioSoundType(val labelResId: Int, val summaryResId: Int) {
    CLASSIC(R.string.vario_sound_classic_label, R.string.vario_sound_classic_summary),

    /** Triplet: 3x120ms beeps. */
    TRIPLET(R.string.vario_sound_triplet_label, R.string.vario_sound_triplet_summary),

    SAWTOOTH(R.string.vario_sound_sawtooth_label, R.string.vario_sound_sawtooth_summary),

    CHIRP(R.string.vario_sound_chirp_label, R.string.vario_sound_chirp_summary),

    PULSE(R.string.vario_sound_pulse_label, R.string.vario_sound_pulse_summary),

    ORGANIC(R.string.vario_sound_organic_label, R.string.vario_sound_organic_summary);

    fun getDisplayName(context: Context): String = context.getString(labelResId)
}
