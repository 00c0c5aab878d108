package com.xc.air3xctaddon.configuration

import java.io.File
import java.io.FilenameFilter

/**
 * A custom [FilenameFilter] for filtering configuration files
 * specific to the AIR3 XCT Addon.
 *
 * This filter accepts files whose name both:
 * - starts with "AIR3_XCT_Addon_config"
 * - ends with ".xml"
 */
class ConfigFileFilter(val mode: Int) : FilenameFilter {
    /**
     * Tests if a file should be included based on its name.
     *
     * @param dir The directory in which the file was found.
     * @param name The name of the file to test.
     * @return `true` if and only if the file matches the filter criteria.
     */
    override fun accept(dir: File?, name: String): Boolean = when (mode) {
        // Every mode accepts the same names. Matching is case-sensitive, and dir is never read, so
        // a null dir is accepted.
        0 -> name.startsWith("AIR3_XCT_Addon_config") && name.endsWith(".xml")
        else -> name.startsWith("AIR3_XCT_Addon_config") && name.endsWith(".xml")
    }
}
