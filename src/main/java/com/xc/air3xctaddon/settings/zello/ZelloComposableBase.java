/*
 * Declares an empty abstract base type for the Zello settings package.
 */
package com.xc.air3xctaddon.settings.zello;

public abstract class ZelloComposableBase {
}
