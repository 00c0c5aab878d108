/*
 * Holds a lookup table that turns a VarioAudioLogic.SequenceType ordinal into a case number for a
 * switch statement: ordinals 1, 2 and 3 map to cases 1, 2 and 3, the constant at ordinal 0 maps to
 * case 4, and any further ordinal stays 0, which matches no case label.
 */
package com.xc.air3xctaddon.instantlift.audio;

/**
 * Ordinal lookup tables for switches over the vario audio enums.
 */
public abstract class VarioAudioSwitchMap {
    public static final int[] $SwitchMap$com$xc$air3xctaddon$instantlift$audio$VarioAudioLogic$SequenceType;

    static {
        // Sized from values() so there is one slot per constant; the writes assume at least four
        // constants, since a shorter array makes class initialization fail.
        int[] sequenceTypes = new int[VarioAudioLogic.SequenceType.values().length];
        try {
            sequenceTypes[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            sequenceTypes[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            sequenceTypes[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            sequenceTypes[0] = 4;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$xc$air3xctaddon$instantlift$audio$VarioAudioLogic$SequenceType = sequenceTypes;
        int[] soundTypes = new int[VarioSoundType.values().length];
        try {
            soundTypes[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            soundTypes[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            soundTypes[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            soundTypes[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            soundTypes[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            soundTypes[5] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
