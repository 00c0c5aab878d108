package com.xc.air3xctaddon.sound;

/**
 * Type of volume.
 */
public enum VolumeType {
    /**
     * Constants are declared in this order, which fixes their ordinal values.
     */
    MAXIMUM, SYSTEM, PERCENTAGE
}
