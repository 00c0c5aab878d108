package com.xc.air3xctaddon

/**
 * Data class representing tracklog upload information.
 */
data class TracklogUploadInfo(
    val serverKey: String,
    val userName: String?,
    val uploadDelay: Int,
    val eventName: String
)
