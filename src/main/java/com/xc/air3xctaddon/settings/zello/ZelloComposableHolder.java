package com.xc.air3xctaddon.settings.zello;

/**
 * Has no state of its own, so the single shared instance suffices.
 */
public final class ZelloComposableHolder extends ZelloComposableBase {

    /**
     * Singleton instance of the composable holder
     */
    public static final ZelloComposableHolder instance = new ZelloComposableHolder();
}
