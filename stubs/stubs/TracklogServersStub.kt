/*
 * Stand-in for the tracklog upload servers (DHV-XC, XCCup, XCGlobe and Leonardo's flight_submit.php,
 * the custom Leonardo URL included), written from the calls that Export/ExportTracklogManager and
 * settings/exporttracklog/TestCredentials make: the JSON authcheck, the multipart upload forms, and
 * the answers those files parse. It keeps the pilots' accounts and stores every IGC it accepts.
 * The app reaches it through the system property air3.tracklog.server = baseUrl: a server URL
 * https://host/path becomes baseUrl/host/path. A custom Leonardo URL can point at baseUrl directly.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

class TracklogServersStub {
    /** One accepted upload: the server's host (first path segment), the pilot, the IGC file. */
    data class Flight(val id: Int, val server: String, val user: String, val fileName: String, val igc: String)

    /** Accounts: user name to password. */
    val pilots = mutableMapOf<String, String>()
    val flights = CopyOnWriteArrayList<Flight>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    fun start(): TracklogServersStub {
        server.createContext("/") { ex -> ex.use { handle(it) } }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        val host = path.trim('/').substringBefore('/')
        val body = ex.requestBody.readBytes()
        val contentType = ex.requestHeaders.getFirst("Content-Type") ?: ""
        when {
            path.endsWith("/api/v1/authcheck") -> {
                val json = JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject
                val ok = pilots[json["user"].asString] == json["pass"].asString
                reply(ex, 200, Gson().toJson(mapOf("success" to ok,
                    "message" to if (ok) "Login ok" else "Wrong user name or password")))
            }
            path.endsWith("/api/v1/flights") || path.endsWith("/api/flights/leonardo") -> {
                val form = parseForm(contentType, body)
                val user = form["user"]?.second ?: ""
                if (pilots[user] != form["pass"]?.second) {
                    reply(ex, 401, Gson().toJson(mapOf("success" to false, "message" to "Wrong user name or password")))
                } else {
                    val igc = form["igc"] ?: (form["igcfn"]?.second to form["IGCigcIGC"]?.second)
                    val flight = store(host, user, igc.first ?: "flight.igc", igc.second ?: "")
                    reply(ex, 200, Gson().toJson(mapOf("success" to true, "message" to "Flight ${flight.id} saved",
                        "url" to "$baseUrl/$host/flight/${flight.id}")))
                }
            }
            path.endsWith("/claim/post-flight") -> {
                val form = parseForm(contentType, body)
                val user = form["username"]?.second ?: ""
                if (pilots[user] != form["password"]?.second) {
                    reply(ex, 200, "ERROR 1: wrong username or password")
                } else {
                    val flight = store(host, user, "xcglobe.igc", form["igc"]?.second ?: "")
                    reply(ex, 200, "OK: flight claimed $baseUrl/$host/flight/${flight.id}")
                }
            }
            path.endsWith("flight_submit.php") -> {
                val form = parseForm(contentType, body)
                val user = form["user"]?.second ?: ""
                if (pilots[user] != form["pass"]?.second) {
                    reply(ex, 200, "<html>Authentication failed: invalid username or password</html>")
                } else {
                    val flight = store(host, user, form["igcfn"]?.second ?: "", form["IGCigcIGC"]?.second ?: "")
                    val link = baseUrl + path.replace("flight_submit.php", "index.php?op=show_flight&flightID=${flight.id}")
                    reply(ex, 200, "<html>Flight submitted response=${"%09d".format(flight.id)} $link</html>")
                }
            }
            else -> reply(ex, 404, "Not found")
        }
    }

    private fun store(host: String, user: String, fileName: String, igc: String): Flight =
        Flight(flights.size + 1, host, user, fileName, igc).also { flights.add(it) }

    private fun reply(ex: HttpExchange, code: Int, text: String) {
        val bytes = text.toByteArray()
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** multipart/form-data: each part's name to (file name, text). */
    private fun parseForm(contentType: String, body: ByteArray): Map<String, Pair<String?, String>> {
        val boundary = "--" + contentType.substringAfter("boundary=").trim('"')
        return String(body, Charsets.UTF_8).split(boundary).mapNotNull { part ->
            val headers = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            name to (fileName to part.substringAfter("\r\n\r\n").removeSuffix("\r\n"))
        }.toMap()
    }
}
