/*
 * Launches the about activity under Robolectric, waits for the privacy heading, then checks the
 * screen texts, which must alternate heading and body, and the start of the privacy body.
 */
package com.xc.air3xctaddon

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The about screen shows the about, help and privacy sections in that order. */
@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsAboutHelpAndPrivacy() {
        val about = ActivityScenario.launch(AboutActivity::class.java)
        compose.waitForText("Privacy")
        val texts = compose.screenTexts()
        // Indices 0, 2 and 4 are the headings, so texts[5] is the privacy body.
        assertEquals(listOf("About", "Help", "Privacy"), texts.filterIndexed { i, _ -> i % 2 == 0 })
        assert(texts[5].startsWith("Settings and configurations stay on this device"))
        about.close()
    }
}
