package com.xc.air3xctaddon.Export

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.documentfile.provider.DocumentFile
import com.google.gson.JsonParser
import com.xc.air3xctaddon.settings.SettingsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The URL of a tracklog server. When the system property air3.tracklog.server holds a base URL
 * (a stand-in server on this machine), the request goes there instead, with the real host name as
 * the first path segment: https://xccup.net/api/v1/authcheck becomes <base>/xccup.net/api/v1/authcheck.
 */
fun tracklogServerUrl(url: String): String =
    System.getProperty("air3.tracklog.server")?.let { "$it/${url.substringAfter("://")}" } ?: url

/**
 * Uploads IGC tracklogs to the configured flight servers: the form bodies, the answers of each
 * server, and the upload of the newest IGC of the tracklog folder after landing.
 */
class ExportTracklogManager(val context: Context?) {

    /** flight_submit.php of the Leonardo servers; null for the custom server and the others. */
    fun getLeonardoUploadUrl(serverKey: String): String? = when (serverKey) {
        "leonardo_pgforum" -> "https://www.paraglidingforum.com/modules/leonardo/flight_submit.php"
        "leonardo_brazil" -> "http://www.xcbrasil.com.br/modules/leonardo/flight_submit.php"
        "leonardo_argentina" -> "http://cnd.favl.info/leonardo/modules/leonardo/flight_submit.php"
        "leonardo_portugal" -> "http://www.xcportugal.org/modules/leonardo/flight_submit.php"
        "leonardo_greece_pg" -> "http://www.sky.gr/leonardo/modules/leonardo/flight_submit.php"
        "leonardo_greece_hg" -> "http://hang-gliding.eu/modules/leonardo/flight_submit.php"
        "leonardo_luxembourg" -> "http://www.xc-lux.org/modules/leonardo/flight_submit.php"
        "leonardo_bulgaria" -> "http://forum.skynomad.net/leonardo/modules/leonardo/flight_submit.php"
        "leonardo_turkey" -> "http://www.ypforum.com/leonardo/modules/leonardo/flight_submit.php"
        "leonardo_czech" -> "http://www.pg-leonardo.cz/leonardo/modules/leonardo/flight_submit.php"
        "leonardo_poland" -> "https://leonardo.pgxc.pl/loty/modules/leonardo/flight_submit.php"
        "leonardo_kazakhstan" -> "http://leo.faiwer.ru/modules/leonardo/flight_submit.php"
        else -> null
    }?.let { tracklogServerUrl(it) }

    /** The Leonardo flight_submit.php form, also taken by XCCup: the same fields as the credential test. */
    fun buildUploadBody(username: String, password: String, filename: String, content: String): MultipartBody.Builder =
        MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user", username)
            .addFormDataPart("pass", password)
            .addFormDataPart("igcfn", filename)
            .addFormDataPart("IGCigcIGC", content)
            .addFormDataPart("Klasse", "3")

    /** The XCGlobe claim form; mode is the glider type (gtype). */
    fun buildLeonardoUploadBody(username: String, password: String, content: String, glider: String?, mode: Int): MultipartBody.Builder =
        MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("username", username)
            .addFormDataPart("password", password)
            .addFormDataPart("gtype", mode.toString())
            .addFormDataPart("glider", glider ?: "")
            .addFormDataPart("note", "")
            .addFormDataPart("igc", content)

    /** The DHV-XC flight upload: the credentials, the glider and the IGC as a file. */
    fun buildDhvUploadBody(username: String, password: String, filename: String, content: String, glider: String?): MultipartBody.Builder =
        MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("user", username)
            .addFormDataPart("pass", password)
            .addFormDataPart("glider", glider ?: "")
            .addFormDataPart("igc", filename, content.toRequestBody("application/octet-stream".toMediaType()))

    /** JSON answer {success, message, url}; a failed upload offers Retry. */
    private fun parseJsonResponse(code: Int, body: String): UploadResult {
        val json = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
        val message = json?.get("message")?.takeIf { it.isJsonPrimitive }?.asString ?: body
        val success = code in 200..299 && json?.get("success")?.asBoolean != false
        if (!success) return UploadResult(false, "Upload failed (HTTP $code): $message", shouldShowRetry = true)
        val url = json?.get("url")?.takeIf { it.isJsonPrimitive }?.asString
        return UploadResult(true, if (url != null) "$message $url" else message)
    }

    fun parseDhvResponse(code: Int, body: String): UploadResult = parseJsonResponse(code, body)

    fun parseXcCupResponse(code: Int, body: String): UploadResult = parseJsonResponse(code, body)

    /** Leonardo answers with a page: the same failure words as the credential test, else the flight link. */
    fun parseLeonardoResponse(code: Int, body: String): UploadResult {
        val authError = code == 401 || listOf("authentication failed", "invalid username", "invalid password")
            .any { body.contains(it, ignoreCase = true) }
        if (authError) return UploadResult(false, "Invalid username or password", shouldShowRetry = true)
        if (code != 200) return UploadResult(false, "Server error: HTTP $code", shouldShowRetry = true)
        val link = Regex("https?://[^\\s\"'<>]+").find(body)?.value
        return UploadResult(true, if (link != null) "Tracklog uploaded: $link" else "Tracklog uploaded")
    }

    /** XCGlobe answers "OK: ..." or "ERROR n: ...". */
    fun parseXcGlobeResponse(code: Int, body: String): UploadResult = when {
        body.startsWith("OK:", ignoreCase = true) -> UploadResult(true, body.substringAfter(':').trim())
        body.startsWith("ERROR", ignoreCase = true) ->
            UploadResult(false, body.substringAfter(':').trim(), shouldShowRetry = true)
        else -> UploadResult(false, "Server error: HTTP $code", shouldShowRetry = true)
    }

    /** Uploads a tracklog text to the server of serverKey as username. */
    suspend fun uploadTracklogContent(content: String, fileName: String, username: String, password: String,
        serverKey: String, glider: String?): UploadResult = withContext(Dispatchers.IO) {
        runTracklogUpload(serverKey, username, this@ExportTracklogManager, fileName, glider, content, password)
    }

    /**
     * Uploads the newest IGC of the tracklog folder with the account of serverKey and userName.
     * Unless bypassSafetyCheck (a retry), a newest IGC older than an hour is not from this
     * landing and is not sent; the result offers Retry to send it anyway.
     */
    suspend fun exportTracklogAfterLanding(serverKey: String, userName: String?, bypassSafetyCheck: Boolean): UploadResult =
        withContext(Dispatchers.IO) {
            val ctx = context ?: return@withContext UploadResult(false, "No context")
            val config = SettingsRepository.getTracklogExportConfig(serverKey, userName)
                ?: return@withContext UploadResult(false, "No tracklog export account for $serverKey / $userName")
            val folderUri = SettingsRepository.getTracklogFolderUri()
                ?: return@withContext UploadResult(false, "No tracklog folder selected", shouldShowFolderHint = true)
            val newest = DocumentFile.fromTreeUri(ctx, Uri.parse(folderUri))?.listFiles()
                ?.filter { it.isFile && it.name?.endsWith(".igc", ignoreCase = true) == true }
                ?.maxByOrNull { it.lastModified() }
                ?: return@withContext UploadResult(false, "No IGC file in the tracklog folder", shouldShowFolderHint = true)
            val ageMinutes = (System.currentTimeMillis() - newest.lastModified()) / 60000
            if (!bypassSafetyCheck && ageMinutes > 60) {
                return@withContext UploadResult(false, "The newest tracklog ${newest.name} is $ageMinutes minutes old",
                    shouldShowRetry = true)
            }
            val content = ctx.contentResolver.openInputStream(newest.uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
                ?: return@withContext UploadResult(false, "Cannot read ${newest.name}", shouldShowRetry = true)
            Log.d("ExportTracklogManager", "Uploading ${newest.name} to $serverKey as ${config.user}")
            runTracklogUpload(serverKey, config.user, this@ExportTracklogManager, newest.name ?: "tracklog.igc",
                config.glider, content, config.password ?: "")
        }
}
