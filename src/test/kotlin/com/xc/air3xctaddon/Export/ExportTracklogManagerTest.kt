/*
 * Checks ExportTracklogManager's uploads to three servers against a local tracklog server, first
 * with the password the server knows and then with a wrong one. The system property gives the
 * server's base URL. The flights the server accepted are then compared, in order, with the hosts
 * and IGC texts that were sent.
 */
package com.xc.air3xctaddon.Export

import androidx.test.core.app.ApplicationProvider
import com.xc.air3xctaddon.resetAppSingletons
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.TracklogServersStub

/** The upload forms and answers of the servers that the job tests (Leonardo) do not reach. */
@RunWith(RobolectricTestRunner::class)
class ExportTracklogManagerTest {
    @Test fun dhvXcCupAndXcGlobeUploads() = runBlocking {
        val stub = TracklogServersStub().start()
        // This is set before resetAppSingletons and the manager are created. The finally block
        // clears it so that later tests do not see this server.
        System.setProperty("air3.tracklog.server", stub.baseUrl)
        try {
            resetAppSingletons()
            SettingsRepository.initialize(ApplicationProvider.getApplicationContext())
            stub.pilots["p"] = "pw"
            val manager = ExportTracklogManager(ApplicationProvider.getApplicationContext())
            for (server in listOf("dhv", "xccup", "xcglobe")) {
                val ok = manager.uploadTracklogContent("AIGC $server", "f.igc", "p", "pw", server, "G")
                assertTrue(ok.message, ok.success)
                // A wrong password fails and asks for a retry. Refused uploads are not stored, so
                // only three flights are compared below.
                val refused = manager.uploadTracklogContent("AIGC", "f.igc", "p", "bad", server, "G")
                assertFalse(refused.success)
                assertTrue(refused.shouldShowRetry)
            }
            assertEquals(listOf("en.dhv-xc.de", "xccup.net", "xcglobe.com"), stub.flights.map { it.server })
            assertEquals(listOf("AIGC dhv", "AIGC xccup", "AIGC xcglobe"), stub.flights.map { it.igc })
        } finally {
            stub.stop()
            System.clearProperty("air3.tracklog.server")
        }
    }
}
