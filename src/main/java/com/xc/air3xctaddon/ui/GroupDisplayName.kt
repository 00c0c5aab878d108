package com.xc.air3xctaddon.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.xc.air3xctaddon.R

/** The shown name of a config group: the base groups are translated, custom groups keep theirs. */
@Composable
fun groupDisplayName(group: String): String = when (group) {
    "Settings" -> stringResource(R.string.group_settings)
    "Play sound" -> stringResource(R.string.group_play_sound)
    "Vario" -> stringResource(R.string.group_vario)
    "App launch" -> stringResource(R.string.group_app_launch)
    "Zello" -> stringResource(R.string.group_zello)
    "Telegram" -> stringResource(R.string.group_telegram)
    "Safe Landing Reporting" -> stringResource(R.string.group_safe_landing_reporting)
    "Tracklog export" -> stringResource(R.string.group_tracklog_export)
    "Uncategorized" -> stringResource(R.string.group_uncategorized)
    else -> group
}
