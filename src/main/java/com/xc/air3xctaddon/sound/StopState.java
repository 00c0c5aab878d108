/*
 * Single shared instance standing for the stop case of SoundState.
 */
package com.xc.air3xctaddon.sound;

/**
 * Stop state.
 */
public final class StopState extends SoundState {
    public static final StopState INSTANCE = new StopState();
}
