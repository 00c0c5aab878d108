package com.xc.air3xctaddon.settings.telegram

// Default per-item value of the message list: no value for any item.
internal object AddSelectMessageDialogDefaultKey : Any(), (Any?) -> Any? {
    /**
     * Ignores its argument, so every item maps to null.
     */
    public override operator fun invoke(it: Any?): Any? {
        return null
    }
}
