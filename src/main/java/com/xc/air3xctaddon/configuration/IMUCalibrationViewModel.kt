/*
 * Helpers for exporting and importing configuration as XML. nextConfigIndex scans the XML files
 * already saved, in the same folder name that saveConfigFile writes to, so each new file can get a
 * fresh numeric suffix. The is…/matches… predicates sort commands, actions and targets by plain
 * string matching. The availability checks test the SDK level, the device brand, installed
 * packages and Zello's battery-optimization exemption. exportConfig and importConfig move their
 * work onto Dispatchers.IO and hand it to exportConfigBlock and importConfigBlock.
 */
package com.xc.air3xctaddon.configuration

import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.provider.MediaStore
import android.util.Log
import com.xc.air3xctaddon.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.w3c.dom.Document
import java.io.File
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult

object IMUCalibrationViewModel {

    /**
     * Returns one more than the largest trailing number in saved config names, or 0 if there are
     * none. A name is split on "_" and must have at least 6 parts. For example, "a_b_c_d_e_7.xml"
     * yields 7, and with a 3 in the other folder the result is 8. Shorter names, and names whose
     * last part is not numeric, are skipped.
     */
    internal fun nextConfigIndex(context: Context): Int {
        // The public Downloads folder is read directly only below Q. From Q onward it adds nothing
        // here, because saveConfigFile writes there through MediaStore instead.
        val downloadIndices = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val downloadsDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AIR3_XCT_Addon_Config")
            if (downloadsDir.exists()) {
                // listFiles returns null for an unreadable folder, which gives an empty list.
                downloadsDir.listFiles { _, name -> name.endsWith(".xml") }?.mapNotNull {
                    it.name.split("_").takeIf { parts -> parts.size >= 6 }?.last()?.removeSuffix(".xml")?.toIntOrNull()
                } ?: emptyList()
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }
        val appIndices = run {
            // This uses the same base-folder choice as the fallback in saveConfigFile, so files
            // written there are counted.
            val baseDir = context.getExternalFilesDir(null) ?: context.filesDir
            val configDir = File(baseDir, "AIR3_XCT_Addon_Config")
            if (configDir.exists()) {
                configDir.listFiles { _, name -> name.endsWith(".xml") }?.mapNotNull {
                    it.name.split("_").takeIf { parts -> parts.size >= 6 }?.last()?.removeSuffix(".xml")?.toIntOrNull()
                } ?: emptyList()
            } else {
                emptyList()
            }
        }
        // Merging both lists keeps the index above every file in either location.
        return (downloadIndices + appIndices).maxOrNull()?.plus(1) ?: 0
    }
    /**
     * Command must equal one of three lowercase literals exactly. Action and name match on the
     * substring "vario" in any case, and a null never matches.
     */
    internal fun isVarioCommand(command: String?, action: String?, name: String?): Boolean {
        val commandMatch = command == "startvario" || command == "stopvario" || command == "togglevario"
        val actionMatch = action?.contains("vario", ignoreCase = true) == true
        val nameMatch = name?.contains("vario", ignoreCase = true) == true
        val result = commandMatch || actionMatch || nameMatch

        return result
    }
    /**
     * Case-sensitive exact pairs. TAKEOFF pairs with the start action and LANDING with the stop
     * action. Every other combination returns false.
     */
    internal fun isVarioCommandForAction(command: String, action: String): Boolean {
        return when {
            command == "startvario" && action == "START_INSTANT_VARIO" -> true
            command == "stopvario" && action == "STOP_INSTANT_VARIO" -> true
            command == "togglevario" && action == "START_STOP_INSTANT_VARIO_TOGGLE" -> true
            command == "TAKEOFF" && action == "START_INSTANT_VARIO" -> true
            command == "LANDING" && action == "STOP_INSTANT_VARIO" -> true
            else -> false
        }
    }
    /**
     * The three action names must match exactly, while the name check ignores case.
     */
    internal fun isInstantVarioAction(action: String, name: String): Boolean {
        return action == "START_INSTANT_VARIO" ||
                action == "STOP_INSTANT_VARIO" ||
                action == "START_STOP_INSTANT_VARIO_TOGGLE" ||
                name.contains("instant vario", ignoreCase = true)
    }
    /**
     * Any target containing "Telegram" in any letter case already satisfies the first clause.
     */
    internal fun isTelegramTarget(target: String, name: String): Boolean {
        return target.contains("Telegram", ignoreCase = true) ||
                name.contains("telegram", ignoreCase = true) ||
                target.contains("SendTelegramMessage", ignoreCase = true) ||
                target.contains("SendTelegramPosition", ignoreCase = true) ||
                target.contains("SendMessageAndPositionSafeLanding", ignoreCase = true)
    }
    /**
     * Target is required, while a null name or action simply does not match.
     */
    internal fun isZelloTarget(target: String, name: String?, action: String?): Boolean {
        return target.contains("zello", ignoreCase = true) ||
                (name?.contains("zello", ignoreCase = true) == true) ||
                (action?.contains("zello", ignoreCase = true) == true)
    }
    /**
     * Both checks ignore case, so the result is true when either string contains "zello" in any
     * letter case.
     */
    internal fun matchesZelloPair(env: String, pref: String): Boolean {
        return env.contains("zello", ignoreCase = true) ||
                pref.contains("ZELLO", ignoreCase = true)
    }
    /**
     * Because of ignoreCase, this returns the same result as matchesZelloPair for the same
     * arguments.
     */
    internal fun matchesZelloPairReversed(env: String, pref: String): Boolean {
        return env.contains("ZELLO", ignoreCase = true) ||
                pref.contains("zello", ignoreCase = true)
    }
    /**
     * Writes doc under finalOutfile and returns where it went. It tries the shared Downloads
     * folder first; any exception there is logged and leads to app-specific storage. Only a
     * failure in that fallback reaches the caller.
     */
    internal fun saveConfigFile(
        context: Context,
        doc: Document,
        finalOutfile: String
    ): String {
        // Stays null unless the Downloads write completes, and null is what triggers the fallback.
        var downloadsPath: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                val resolver = context.contentResolver
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, finalOutfile)
                    put(MediaStore.MediaColumns.MIME_TYPE, "text/xml")
                    val relativePath = "${Environment.DIRECTORY_DOWNLOADS}/AIR3_XCT_Addon_Config"
                    put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
                    // IS_PENDING 1 hides the entry from other apps until the write finishes; it is
                    // reset to 0 after writing.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }

                // A null insert result throws, which the catch below turns into the fallback.
                val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                    ?: throw Exception(context.getString(R.string.failed_to_create_download_file, "AIR3_XCT_Addon_Config", finalOutfile))

                // If openOutputStream returns null, the elvis branch throws so the fallback runs.
                resolver.openOutputStream(uri)?.use { outputStream ->
                    val transformerFactory = TransformerFactory.newInstance()
                    val transformer = transformerFactory.newTransformer()
                    val source = DOMSource(doc)
                    val result = StreamResult(outputStream)
                    // newTransformer() with no stylesheet copies the DOM unchanged to the stream
                    // as XML.
                    transformer.transform(source, result)
                } ?: throw Exception(context.getString(R.string.failed_to_open_output_stream, uri.toString()))

                contentValues.clear()
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                resolver.update(uri, contentValues, null, null)

                // This returned path is relative to shared storage, unlike the absolute paths
                // returned by the other two branches.
                downloadsPath = "/${Environment.DIRECTORY_DOWNLOADS}/AIR3_XCT_Addon_Config/$finalOutfile"
                Log.d("ConfigExporter", "Saved file to Downloads/AIR3_XCT_Addon_Config/$finalOutfile via MediaStore")
            } catch (e: Exception) {
                Log.w("ConfigExporter", "Failed to save to Downloads/AIR3_XCT_Addon_Config via MediaStore ($e), falling back to app-specific storage")
            }
            if (downloadsPath != null) return downloadsPath
        } else {
            try {
                val downloadsDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "AIR3_XCT_Addon_Config")
                // mkdirs is attempted only when the folder is missing, and its false result counts
                // as failure.
                if (!downloadsDir.exists() && !downloadsDir.mkdirs()) {
                    throw Exception(context.getString(R.string.failed_to_create_directory, "AIR3_XCT_Addon_Config"))
                }
                if (!downloadsDir.canWrite()) {
                    throw Exception(context.getString(R.string.directory_not_writable, "AIR3_XCT_Addon_Config"))
                }
                val file = File(downloadsDir, finalOutfile)
                file.outputStream().use { outputStream ->
                    val transformerFactory = TransformerFactory.newInstance()
                    val transformer = transformerFactory.newTransformer()
                    val source = DOMSource(doc)
                    val result = StreamResult(outputStream)
                    transformer.transform(source, result)
                }
                // Setting this only after the stream closes means a partial write still falls
                // back.
                downloadsPath = file.absolutePath
                Log.d("ConfigExporter", "Saved file to Downloads/AIR3_XCT_Addon_Config/$finalOutfile")
            } catch (e: Exception) {
                Log.w("ConfigExporter", "Failed to save to Downloads/AIR3_XCT_Addon_Config ($e), falling back to app-specific storage")
            }
            if (downloadsPath != null) return downloadsPath
        }

        // Fallback to app-specific storage
        val baseDir = context.getExternalFilesDir(null) ?: context.filesDir
        // The same location nextConfigIndex scans for appIndices.
        val configDir = File(baseDir, "AIR3_XCT_Addon_Config")
        // Exceptions here are not caught, so they propagate to the caller.
        if (!configDir.exists() && !configDir.mkdirs()) {
            throw Exception(context.getString(R.string.failed_to_create_app_specific_directory, configDir.absolutePath))
        }
        if (!configDir.canWrite()) {
            throw Exception(context.getString(R.string.app_specific_directory_not_writable, configDir.absolutePath))
        }
        val fallbackFile = File(configDir, finalOutfile)
        fallbackFile.outputStream().use { outputStream ->
            val transformerFactory = TransformerFactory.newInstance()
            val transformer = transformerFactory.newTransformer()
            val source = DOMSource(doc)
            val result = StreamResult(outputStream)
            transformer.transform(source, result)
        }
        Log.d("ConfigExporter", "Saved file to app-specific storage: ${fallbackFile.absolutePath}")
        return fallbackFile.absolutePath
    }
    /**
     * True only on SDK Q or later and when Build.BRAND equals the AIR3device string resource
     * exactly, case included. Each input is logged.
     */
    internal fun isInstantLiftVarioSupported(context: Context): Boolean {
        val androidVersionSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
        val isAir3Device = Build.BRAND == context.getString(R.string.AIR3device)

        Log.d("ConfigImporter", "Validating instant lift vario feature:")
        Log.d("ConfigImporter", "  Android version: ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})")
        Log.d("ConfigImporter", "  Required SDK: ${Build.VERSION_CODES.Q}")
        Log.d("ConfigImporter", "  Android version supported: $androidVersionSupported")
        Log.d("ConfigImporter", "  Device brand: '${Build.BRAND}'")
        Log.d("ConfigImporter", "  Expected AIR³ brand: '${context.getString(R.string.AIR3device)}'")
        Log.d("ConfigImporter", "  Is AIR³ device: $isAir3Device")

        val featureAvailable = androidVersionSupported && isAir3Device
        Log.d("ConfigImporter", "  Feature available: $featureAvailable")

        return featureAvailable
    }
    /**
     * Tries each listed package in order and stops at the first one found. getPackageInfo throws
     * NameNotFoundException for an absent package.
     */
    internal fun isTelegramInstalled(context: Context): Boolean {
        val telegramPackages = listOf("org.telegram.messenger", "org.telegram.plus", "org.thunderdog.challegram")
        var isInstalled = false

        for (packageName in telegramPackages) {
            try {
                context.packageManager.getPackageInfo(packageName, 0)
                isInstalled = true
                Log.d("ConfigImporter", "Found Telegram package: $packageName")
                break
            } catch (e: PackageManager.NameNotFoundException) {
                // Continue checking other packages
            }
        }

        if (!isInstalled) {
            Log.w("ConfigImporter", "Telegram not installed - Telegram features will be disabled")
        }

        Log.d("ConfigImporter", "Telegram validation: installed=$isInstalled")
        return isInstalled
    }
    /**
     * Requires Zello both installed and exempt from battery optimization; either missing returns
     * false.
     */
    internal fun isZelloAvailable(context: Context): Boolean {
        val packageName = "com.loudtalks"
        var isInstalled = false
        var isUnrestricted = false

        try {
            context.packageManager.getPackageInfo(packageName, 0)
            isInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("ConfigImporter", "Zello not installed - Zello features will be disabled")
        }

        if (isInstalled) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Checked only after the install check, so isUnrestricted stays false when Zello is
            // absent.
            isUnrestricted = powerManager.isIgnoringBatteryOptimizations(packageName)
            if (!isUnrestricted) {
                Log.w("ConfigImporter", "Zello battery optimization restricted - Zello features will be disabled")
            }
            Log.d("ConfigImporter", "Zello validation: installed=$isInstalled, unrestricted=$isUnrestricted")
        }

        return isInstalled && isUnrestricted
    }
    /**
     * Runs exportConfigBlock on the IO dispatcher and returns its result to the suspended caller.
     */
    suspend fun exportConfig(
        context: Context,
        selections: ExportSelections,
    )= withContext(Dispatchers.IO) {
        exportConfigBlock(context, selections)
    }




    /**
     * Runs importConfigBlock on the IO dispatcher with all arguments passed through unchanged.
     */
    suspend fun importConfig(
        context: Context,
        selections: ImportSelections,
        filePath: String,
        airModeEnabled: Boolean
    )= withContext(Dispatchers.IO) {
        importConfigBlock(context, selections, filePath, airModeEnabled)
    }


}
