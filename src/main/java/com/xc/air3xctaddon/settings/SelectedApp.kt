package com.xc.air3xctaddon.settings

/** An installed launchable app offered by the app picker: its package and its label. */
data class SelectedApp(val packageName: String, @JvmField val label: String) {
    /** The label under the name the summary and the save action read. */
    @JvmField
    val appName: String = label
}
