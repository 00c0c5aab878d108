/*
 * Empty final class with no fields, methods or behavior.
 */
package com.xc.air3xctaddon.sound;

public final class SoundPlaceholder {
}
