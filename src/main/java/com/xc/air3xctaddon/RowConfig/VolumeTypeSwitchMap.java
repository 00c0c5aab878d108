/*
 * Fills a table sized to VolumeType's constant count when the class loads, and publishes it in the
 * static field only after every write has been tried.
 */
package com.xc.air3xctaddon.RowConfig;

import com.xc.air3xctaddon.sound.VolumeType;

/**
 * Maps VolumeType positions to the case numbers used when switching over a VolumeType.
 */
public abstract class VolumeTypeSwitchMap {
    public static final int[] $SwitchMap$com$xc$air3xctaddon$sound$VolumeType;

    static {
        int[] map = new int[VolumeType.values().length];
        // Each write sits in its own try, so a NoSuchFieldError from reading VolumeType.MAXIMUM
        // skips just that entry. Indexes 0, 1 and 2 get 1, 2 and 3, and any further slots stay 0.
        try {
            VolumeType type = VolumeType.MAXIMUM;
            map[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            VolumeType type = VolumeType.MAXIMUM;
            map[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VolumeType type = VolumeType.MAXIMUM;
            map[2] = 3;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$xc$air3xctaddon$sound$VolumeType = map;
    }
}
