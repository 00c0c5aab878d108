package com.xc.air3xctaddon.Telegram;

/**
 * Whether a dialog configures a message or selects one.
 */
public enum DialogMode {
    /** Konfigurieren einer Nachricht */
    CONFIGURE_MESSAGE,
    /** Auswählen einer Nachricht */
    SELECT_MESSAGE;
}
