package com.xc.air3xctaddon

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as the launcher does (`mvn -B test -Dtest=Start`): prints the texts on the screen
 * and writes target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class Start {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun setUp() = resetAppSingletons()

    @Test
    fun start() {
        val scenario = launchApp()
        compose.waitForText("Instant lift")
        compose.waitForIdle()
        println("=== Screen texts ===")
        compose.screenTexts().forEach { println(it) }
        scenario.onActivity { writeScreenshot(it, File("target/start.png")) }
        println("=== Screenshot: target/start.png ===")
    }
}
