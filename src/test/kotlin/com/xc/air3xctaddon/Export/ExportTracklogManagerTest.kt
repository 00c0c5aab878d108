package com.xc.air3xctaddon.Export

import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.settings.SettingsRepository
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.TracklogServersStub

@RunWith(RobolectricTestRunner::class)
class ExportTracklogManagerTest {
    private val stub = TracklogServersStub().start()

    @Before fun setUp() {
        resetAppSingletons()
        SettingsRepository.initialize(ApplicationProvider.getApplicationContext())
        System.setProperty("air3.tracklog.server", stub.baseUrl)
    }
    @After fun tearDown() { stub.stop(); System.clearProperty("air3.tracklog.server") }

    @Test fun uploadsNewestIgcOfTheFolder() = runBlocking {
        val dir = Files.createTempDirectory("igc").toFile()
        File(dir, "old.igc").apply { writeText("AOLD"); setLastModified(System.currentTimeMillis() - 120000) }
        File(dir, "new.igc").writeText("ANEW\nB1200003548000N00650000EA0000000000")
        SettingsRepository.saveTracklogFolderUri(TracklogFolderProvider.install(dir).toString())
        SettingsRepository.saveTracklogExportConfig("leonardo_custom", "pilot", "pw", "Glider", 1,
            "${stub.baseUrl}/myleo/modules/leonardo/flight_submit.php", 1)
        stub.pilots["pilot"] = "pw"
        val manager = ExportTracklogManager(ApplicationProvider.getApplicationContext())
        val result = manager.exportTracklogAfterLanding("leonardo_custom", "pilot", false)
        assertTrue(result.message, result.success)
        assertTrue(result.message.contains("${stub.baseUrl}/myleo/modules/leonardo/index.php"))
        assertEquals("new.igc", stub.flights.single().fileName)
        assertTrue(stub.flights.single().igc.startsWith("ANEW"))

        stub.pilots["pilot"] = "other"
        val failed = manager.exportTracklogAfterLanding("leonardo_custom", "pilot", false)
        assertFalse(failed.success)
        assertTrue(failed.shouldShowRetry)
    }

    @Test fun dhvAndXcGlobeUploads() = runBlocking {
        stub.pilots["p"] = "pw"
        val manager = ExportTracklogManager(ApplicationProvider.getApplicationContext())
        val dhv = manager.uploadTracklogContent("AIGC", "f.igc", "p", "pw", "dhv", "G")
        assertTrue(dhv.message, dhv.success)
        val xcglobe = manager.uploadTracklogContent("AIGC", "f.igc", "p", "bad", "xcglobe", "G")
        assertFalse(xcglobe.success)
        assertEquals(listOf("en.dhv-xc.de" to "f.igc"), stub.flights.map { it.server to it.fileName })
    }
}
