/*
 * Uploads one tracklog to the flight server selected by the key in finalUrl and returns an
 * UploadResult. Fixed keys resolve their address through tracklogServerUrl, while keys starting
 * with "leonardo_" try the stored config's uploadUrl first and then the manager's lookup. The
 * manager builds a server-specific POST body, OkHttp sends it synchronously, and the status code
 * and body text go to the parser for that same key. An unknown key or an unresolvable address
 * returns a failure without setting shouldShowRetry, while any thrown exception is turned into a
 * readable message with retry offered.
 */
package com.xc.air3xctaddon.Export

import android.util.Log

import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.settings.SettingsRepository

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope

import okhttp3.OkHttpClient
import okhttp3.Request

internal fun CoroutineScope.runTracklogUpload(finalUrl: String, username: String, manager: ExportTracklogManager,
    filename: String, glider: String?, content: String, password: String): UploadResult {
    try {
        // Config may be null; it is only read here for uploadUrl on Leonardo keys and for
        // xcglobeMode.
        val config = SettingsRepository.getTracklogExportConfig(finalUrl, username)
        val actualUrl = when {
            finalUrl == "dhv" -> tracklogServerUrl("https://en.dhv-xc.de/api/v1/flights")
            finalUrl == "xccup" -> tracklogServerUrl("https://xccup.net/api/flights/leonardo")
            finalUrl == "xcglobe" -> tracklogServerUrl("https://xcglobe.com/claim/post-flight")
            // For example, "leonardo_x" uses a non-blank uploadUrl from the config, otherwise
            // falls back to manager.getLeonardoUploadUrl("leonardo_x").
            finalUrl.startsWith("leonardo_") -> {
                val customUrl = config?.uploadUrl
                if (!customUrl.isNullOrBlank()) {
                    customUrl
                } else {
                    val leonardoUrl = manager.getLeonardoUploadUrl(finalUrl)
                    if (leonardoUrl != null) {
                        leonardoUrl
                    } else {
                        // Context may be null, so a plain English text is used instead; the return
                        // leaves the whole function, not just the when branch.
                        val errorMsg = manager.context?.getString(R.string.tracklog_error_no_url_for_server, finalUrl)
                            ?: "No URL configured for server: $finalUrl"
                        return UploadResult(false, errorMsg)
                    }
                }
            }
            else -> {
                val errorMsg = manager.context?.getString(R.string.export_tracklog_unknown_server, finalUrl)
                    ?: "Unknown server: $finalUrl"
                return UploadResult(false, errorMsg)
            }
        }
        Log.d("ExportTracklogManager", "Uploading to: $actualUrl")
        Log.d("ExportTracklogManager", "User: $username")
        Log.d("ExportTracklogManager", "Filename: $filename")
        Log.d("ExportTracklogManager", "Glider: ${glider ?: "not specified"}")
        Log.d("ExportTracklogManager", "Content size: ${content.length} chars")
        // A new client is built on every call, with a 30-second limit on each of connect, write
        // and read.
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        // xccup and Leonardo share one body builder; xcglobe gets mode 1 when no config exists;
        // only "dhv" can reach the else branch, since unknown keys have already returned.
        val requestBody = when {
            finalUrl == "xccup" -> manager.buildUploadBody(username, password, filename, content)
            finalUrl.startsWith("leonardo_") -> manager.buildUploadBody(username, password, filename, content)
            finalUrl == "xcglobe" -> manager.buildLeonardoUploadBody(
                username, password, content, glider, config?.xcglobeMode ?: 1)
            else -> manager.buildDhvUploadBody(username, password, filename, content, glider)
        }.build()
        val request = Request.Builder()
            .url(actualUrl)
            .post(requestBody)
            .build()
        Log.d("ExportTracklogManager", "Sending request...")
        // execute() blocks the calling thread until a response or a timeout; any failure is thrown
        // into the catch below.
        val response = client.newCall(request).execute()
        val responseCode = response.code
        // The body can be read only once, so it is stored before logging; a null body becomes "".
        val responseBody = response.body?.string() ?: ""
        Log.d("ExportTracklogManager", "Response code: $responseCode")
        Log.d("ExportTracklogManager", "Response body: $responseBody")
        response.close()
        // The parser dispatch must stay in step with the body dispatch above, because each server
        // answers in its own format.
        return when {
            finalUrl == "xccup" -> manager.parseXcCupResponse(responseCode, responseBody)
            finalUrl.startsWith("leonardo_") -> manager.parseLeonardoResponse(responseCode, responseBody)
            finalUrl == "xcglobe" -> manager.parseXcGlobeResponse(responseCode, responseBody)
            else -> manager.parseDhvResponse(responseCode, responseBody)
        }
    } catch (e: Exception) {
        Log.e("ExportTracklogManager", "Exception during upload", e)

        // The message-text checks catch failures that arrive wrapped in other exception types.
        // Branch order decides overlaps: a message containing both "timeout" and "Failed to
        // connect" gets the timeout text.
        val errorMessage = e.message
        // Check specific exception types for user-friendly messages
        val friendlyMessage = when {
            e is UnknownHostException ||
                    errorMessage?.contains("Unable to resolve host", ignoreCase = true) == true -> {
                manager.context?.getString(R.string.tracklog_error_no_internet)
                    ?: "No internet connection. Please check your network and try again."
            }
            e is SocketTimeoutException ||
                    errorMessage?.contains("timeout", ignoreCase = true) == true -> {
                manager.context?.getString(R.string.tracklog_error_timeout)
                    ?: "Connection timeout. Please check your internet connection and try again."
            }
            e is ConnectException ||
                    errorMessage?.contains("Failed to connect", ignoreCase = true) == true -> {
                manager.context?.getString(R.string.tracklog_error_cannot_connect)
                    ?: "Cannot connect to server. Please check your internet connection."
            }
            // SSL failures are matched only by type, not by message text.
            e is javax.net.ssl.SSLException -> {
                manager.context?.getString(R.string.tracklog_error_ssl_failed)
                    ?: "Secure connection failed. Please check your internet connection."
            }
            else -> {
                manager.context?.getString(R.string.export_tracklog_error_upload, errorMessage ?: "")
                    ?: "Upload error: $errorMessage"
            }
        }

        // Exceptions offer Retry, while URL and server errors above do not.
        return UploadResult(false, friendlyMessage, shouldShowRetry = true)
    }
}
