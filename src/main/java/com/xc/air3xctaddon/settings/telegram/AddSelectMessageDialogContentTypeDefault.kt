package com.xc.air3xctaddon.settings.telegram

// Placeholder lookup for the message list; it is never meant to be called.
public class AddSelectMessageDialogContentTypeDefault protected constructor() : Any(), (Int) -> Any {
    public override operator fun invoke(index: Int): Any {
        // Throws for every index and never returns a value.
        throw NullPointerException()
    }
}
