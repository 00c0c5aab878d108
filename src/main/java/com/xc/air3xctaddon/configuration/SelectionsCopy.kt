/*
 * Builds a new ExportSelections or ImportSelections from an existing one, with any of its ten
 * Boolean flags overridden by name, for example selections.copy(tasks = false). The arguments
 * reach the constructor by position, so their order here must match the constructor's parameter
 * order.
 */
package com.xc.air3xctaddon.configuration

// Kotlin's named copy(...) for the two Java selection classes: each flag left out keeps its value.

fun ExportSelections.copy(
    tasks: Boolean = this.tasks, events: Boolean = this.events, eventConfigs: Boolean = this.eventConfigs,
    messages: Boolean = this.messages, datastore: Boolean = this.datastore, settings: Boolean = this.settings,
    soundPrefs: Boolean = this.soundPrefs, liftSensitivity: Boolean = this.liftSensitivity,
    tracklogExportConfigs: Boolean = this.tracklogExportConfigs, telegramConfiguredChats: Boolean = this.telegramConfiguredChats,
) = ExportSelections(tasks, events, eventConfigs, messages, datastore, settings, soundPrefs, liftSensitivity,
    tracklogExportConfigs, telegramConfiguredChats)

/**
 * Same mapping for ImportSelections; a flag added to either class needs its own parameter in that
 * class's function.
 */
fun ImportSelections.copy(
    tasks: Boolean = this.tasks, events: Boolean = this.events, eventConfigs: Boolean = this.eventConfigs,
    messages: Boolean = this.messages, datastore: Boolean = this.datastore, settings: Boolean = this.settings,
    soundPrefs: Boolean = this.soundPrefs, liftSensitivity: Boolean = this.liftSensitivity,
    tracklogExportConfigs: Boolean = this.tracklogExportConfigs, telegramConfiguredChats: Boolean = this.telegramConfiguredChats,
) = ImportSelections(tasks, events, eventConfigs, messages, datastore, settings, soundPrefs, liftSensitivity,
    tracklogExportConfigs, telegramConfiguredChats)
