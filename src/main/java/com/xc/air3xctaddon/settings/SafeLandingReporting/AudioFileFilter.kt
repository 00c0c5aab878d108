/*
 * Accepts only regular files whose extension is mp3, wav, ogg or m4a, for use with File.listFiles;
 * mode 0 and every other mode run the same test, so a directory named "a.mp3" is rejected either
 * way.
 */
package com.xc.air3xctaddon.settings.SafeLandingReporting

import java.io.File
import java.io.FileFilter

class AudioFileFilter(val mode: Int) : FileFilter {

    override fun accept(pathname: File): Boolean {
        return when (mode) {
            0 -> {
                if (pathname.isFile) {
                    val audioExtensions = listOf("mp3", "wav", "ogg", "m4a")
                    // The extension is the text after the last dot, or empty when there is none,
                    // so a file without a dot never matches; lowercase lets "Song.MP3" pass.
                    val extension = pathname.extension.lowercase()
                    extension in audioExtensions
                } else {
                    false
                }
            }
            else -> {
                if (pathname.isFile) {
                    val audioExtensions = listOf("mp3", "wav", "ogg", "m4a")
                    val extension = pathname.extension.lowercase()
                    extension in audioExtensions
                } else {
                    false
                }
            }
        }
    }
}
