package com.xc.air3xctaddon.settings.telegram

// Maps a list index to the default value of the item at that index.
internal class AddSelectMessageDialogKeyLookup(
  private val items: List<Any?>
) : Any(), (Int) -> Any? {
    private val key: (Any?) -> Any? = AddSelectMessageDialogDefaultKey

    public override operator fun invoke(index: Int): Any? {
        // Throws IndexOutOfBoundsException when index is outside items. Otherwise the result is
        // always null.
        return this.key.invoke(this.items.get(index))
    }
}
