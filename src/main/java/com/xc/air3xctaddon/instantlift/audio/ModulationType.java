package com.xc.air3xctaddon.instantlift.audio;

/**
 * Modulation pattern types
 */
public enum ModulationType {
    /**
     * Declaration order fixes each constant's ordinal, so reordering changes values() and any
     * ordinal-based lookup.
     */
    RISING,

    FALLING,

    FLAT
}
