package com.xc.air3xctaddon.instantlift.VarioService;

import android.os.Binder;

/**
 * Bound clients reach the service through this field, which works only within the same process.
 */
public final class ServiceBinder extends Binder {
    public final VarioService service;

    public ServiceBinder(VarioService varioService) {
        this.service = varioService;
    }
}
