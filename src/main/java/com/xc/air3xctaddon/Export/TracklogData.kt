/*
 * Holds a tracklog's text content together with its file name as one immutable value.
 */
package com.xc.air3xctaddon.Export

data class TracklogData(
    val content: String,
    val fileName: String
)
