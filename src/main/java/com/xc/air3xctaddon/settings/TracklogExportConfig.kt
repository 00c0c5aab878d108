package com.xc.air3xctaddon.settings

/**
 * One tracklog upload account, stored by SettingsRepository under "${server}_${user}". uploadUrl
 * is the custom flight_submit.php of a Leonardo server; xcglobeMode the glider type sent to XCGlobe.
 */
data class TracklogExportConfig(
    val server: String,
    val user: String,
    val password: String?,
    val glider: String?,
    val delaySeconds: Int,
    val uploadUrl: String?,
    val xcglobeMode: Int
)
