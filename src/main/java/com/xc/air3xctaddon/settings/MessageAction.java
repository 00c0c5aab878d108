package com.xc.air3xctaddon.settings;

/**
 * Declaration order sets ordinal(); append new actions to keep existing ordinals.
 */
public enum MessageAction {
    /** Nachricht konfigurieren */
    CONFIGURE,
    /** Text versenden */
    SEND_MESSAGE,
    /** Text und Position versenden */
    SEND_MESSAGE_AND_POSITION;
}
