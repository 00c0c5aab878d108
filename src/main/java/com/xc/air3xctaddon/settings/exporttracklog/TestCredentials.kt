/*
 * Checks upload credentials against a server chosen by tag by sending a real blocking HTTP request
 * on the IO dispatcher, then turns the reply into AuthResponse(success, message). The "dhv" and
 * "xccup" tags post JSON user and pass to an auth-check endpoint and read success and message from
 * the JSON reply. The "xcglobe" tag and tags starting with "leonardo_" post a multipart form
 * carrying a small test IGC track and judge the result from the reply text and status code. Any
 * exception becomes a failed AuthResponse, so callers never see a throw.
 */
package com.xc.air3xctaddon.settings.exporttracklog

import android.util.Log
import com.google.gson.Gson
import com.xc.air3xctaddon.Export.tracklogServerUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The activity is used only to look up the configured URL for "leonardo_" tags.
 */
internal suspend fun testCredentials(
    tag: String,
    username: String,
    password: String,
    activity: ExportTracklogActivity
): AuthResponse = withContext(Dispatchers.IO) {
    try {
        // These two tags share the same JSON request and response handling; only the endpoint
        // differs.
        if (tag == "dhv" || tag == "xccup") {
            val url = tracklogServerUrl(if (tag == "xccup") {
                "https://xccup.net/api/v1/authcheck"
            } else {
                "https://en.dhv-xc.de/api/v1/authcheck"
            })
            // This client uses OkHttp's default timeouts, unlike the 15-second builders in the
            // other branches.
            val client = OkHttpClient()
            // Serialized so that quotes or backslashes in the credentials stay valid JSON
            val json = Gson().toJson(mapOf("user" to username, "pass" to password))
            Log.d("testCredentials", "Testing $tag - URL: $url")
            Log.d("testCredentials", "User: $username")

            val requestBody = json.toRequestBody("application/json".toMediaType())
            val request = Request.Builder()
                .url(url)
                .post(requestBody)
                .header("Content-Type", "application/json")
                .build()

            // The call blocks, which is why the function runs inside withContext(Dispatchers.IO);
            // network failures throw and reach the catch below.
            val response = client.newCall(request).execute()
            // The body is read into a string before close(); a null body becomes an empty string.
            val responseBody = response.body?.string() ?: ""
            Log.d("testCredentials", "Response code: ${response.code}")
            Log.d("testCredentials", "Response body: $responseBody")

            response.close()

            // If a 2xx body is not a JSON object, Gson throws and the catch reports "Error: …"
            // instead.
            if (response.isSuccessful) {
                val type = MapTypeToken().type
                val result: Map<String, Any> = Gson().fromJson(responseBody, type)
                // A missing or non-Boolean "success" counts as false. For example,
                // {"success":true} with no message gives AuthResponse(true, "Unknown response").
                AuthResponse(
                    result["success"] as? Boolean ?: false,
                    result["message"] as? String ?: "Unknown response"
                )
            } else {
                // For a non-2xx status, the raw body goes into the message shown to the caller.
                AuthResponse(false, "HTTP ${response.code}: $responseBody")
            }

        } else if (tag == "xcglobe") {
            // XCGlobe uses a different upload mechanism
            Log.d("testCredentials", "Testing XCGlobe server")
            // Only the username is logged; the password stays out of the log.
            Log.d("testCredentials", "User: $username")

            // XCGlobe uses multipart form data with specific field names
            val client = okhttp3.OkHttpClient.Builder()
                .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                .writeTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                .build()

            // Create a minimal multipart request for authentication check
            val requestBody = okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("username", username)
                .addFormDataPart("password", password)
                .addFormDataPart("gtype", "1")
                .addFormDataPart("glider", "Test Glider")
                .addFormDataPart("note", "")
                .addFormDataPart("igc", "AXCT AIR³ XCT\nHFDTE010125\nHFFXA100\nHFPLTPILOT:Test\nHFGTYGLIDERTYPE:Test\nHFGIDGLIDERID:Test\nHFDTM100GPSDATUM:WGS84\nB1200003548000N00650000EA0000000000\nB1201003548000N00650000EA0000000000")
                .build()

            // The fixed endpoint is passed through tracklogServerUrl, like the other hard-coded
            // URLs here.
            val url = tracklogServerUrl("https://xcglobe.com/claim/post-flight")
            val request = okhttp3.Request.Builder()
                .url(url)
                .post(requestBody)
                .build()

            Log.d("testCredentials", "Sending test upload to: $url")

            val response = client.newCall(request).execute()
            val responseBody = response.body?.string() ?: ""
            Log.d("testCredentials", "Response code: ${response.code}")
            Log.d("testCredentials", "Response body: $responseBody")

            response.close()

            // Parse XCGlobe response format
            when {
                // Branch order matters: "ERROR 1:" must be tested before the generic "ERROR"
                // prefix, which would also match it. For example, "ERROR 1: …" gives a failure,
                // while "ERROR 7: …" counts as valid credentials.
                responseBody.startsWith("ERROR 1:", ignoreCase = true) ->
                    AuthResponse(false, "Invalid username or password")
                responseBody.startsWith("OK:", ignoreCase = true) ->
                    AuthResponse(true, "Credentials validated successfully")
                responseBody.startsWith("ERROR", ignoreCase = true) ->
                    AuthResponse(true, "Credentials appear valid (server responded)")
                // A 200 reply with none of the known prefixes counts as success; any other status
                // is a failure.
                response.code == 200 ->
                    AuthResponse(true, "Server responded successfully")
                else ->
                    AuthResponse(false, "Server error: HTTP ${response.code}")
            }

        } else if (tag.startsWith("leonardo_") || tag == "xccup") {
            // We'll send a minimal test IGC file to validate credentials
            Log.d("testCredentials", "Testing Leonardo/XCCup server: $tag")
            Log.d("testCredentials", "User: $username")

            // Generate a test filename
            val testFilename = "test_credentials_${System.currentTimeMillis()}"

            // serverUrlFor can return null, which is handled just below without any network call.
            val url = if (tag == "xccup") {
                tracklogServerUrl("https://xccup.net/api/flights/leonardo")
            } else {
                ExportTracklogActivity.serverUrlFor(activity, tag)
            }

            if (url == null) {
                AuthResponse(false, "No URL configured for this server")
            } else {
                // Timeouts are 15 seconds for connect, write and read; a timeout throws and
                // surfaces as "Error: …".
                val client = okhttp3.OkHttpClient.Builder()
                    .connectTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .writeTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .readTimeout(15, java.util.concurrent.TimeUnit.SECONDS)
                    .build()

                // Create a minimal valid IGC file for authentication test
                val testIgcContent = """AXCT AIR³ XCT
HFDTE010125
HFFXA100
HFPLTPILOT:Test
HFGTYGLIDERTYPE:Test
HFGIDGLIDERID:Test
HFDTM100GPSDATUM:WGS84
B1200003548000N00650000EA0000000000
B1201003548000N00650000EA0000000000"""

                val requestBody = okhttp3.MultipartBody.Builder()
                    .setType(okhttp3.MultipartBody.FORM)
                    .addFormDataPart("user", username)
                    .addFormDataPart("pass", password)
                    .addFormDataPart("igcfn", testFilename)
                    .addFormDataPart("IGCigcIGC", testIgcContent)
                    .addFormDataPart("Klasse", "3")
                    .build()

                val request = okhttp3.Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build()

                Log.d("testCredentials", "Sending test upload to: $url")

                // The upload is real, so a successful check may leave a test flight on the server.
                val response = client.newCall(request).execute()
                val responseBody = response.body?.string() ?: ""
                Log.d("testCredentials", "Response code: ${response.code}")
                Log.d("testCredentials", "Response body (first 500 chars): ${responseBody.take(500)}")

                response.close()

                // Check for authentication failure indicators
                val isAuthError = response.code == 401 ||
                                  responseBody.contains("authentication failed", ignoreCase = true) ||
                                  responseBody.contains("invalid username", ignoreCase = true) ||
                                  responseBody.contains("invalid password", ignoreCase = true)

                when {
                    isAuthError ->
                        AuthResponse(false, "Invalid username or password")
                    response.code == 200 ->
                        // Check if there's a response ID (indicates success)
                        if (responseBody.contains("response=([A-Za-z0-9]{9})".toRegex())) {
                            AuthResponse(true, "Credentials validated successfully")
                        } else {
                            AuthResponse(true, "Credentials appear valid (server responded)")
                        }
                    else ->
                        AuthResponse(false, "Server error: HTTP ${response.code}")
                }
            }

        } else {
            // No request is made for an unrecognised tag.
            AuthResponse(false, "Unknown server type: $tag")
        }

    } catch (e: Exception) {
        // This catches network, timeout and JSON parsing errors alike. If the exception carries no
        // message, the result text reads "Error: null".
        Log.e("testCredentials", "Exception during test", e)
        AuthResponse(false, "Error: ${e.message}")
    }
}
