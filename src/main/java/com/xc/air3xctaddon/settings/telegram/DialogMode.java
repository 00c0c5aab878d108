/*
 * Lists the two values, CONFIGURE_MESSAGE and SELECT_MESSAGE, that tell dialog modes apart.
 */
package com.xc.air3xctaddon.settings.telegram;

public enum DialogMode {
    CONFIGURE_MESSAGE,
    SELECT_MESSAGE
}
