package com.xc.air3xctaddon.sound;

/**
 * Sound state.
 */
public abstract class SoundState {
}
