/*
 * Single shared instance standing for the play case of SoundState.
 */
package com.xc.air3xctaddon.sound;

/**
 * Play state.
 */
public final class PlayState extends SoundState {
    public static final PlayState INSTANCE = new PlayState();
}
