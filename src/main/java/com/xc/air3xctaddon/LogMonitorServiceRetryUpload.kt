package com.xc.air3xctaddon

import com.xc.air3xctaddon.Export.ExportTracklogManager

class LogMonitorServiceRetryUpload (
    private val service: LogMonitorService,
    private val key: String,
    private val userName: String?
) {

    /**
     * Runs one upload attempt at once; success and failure both end in reportRetryResult.
     */
    suspend operator fun invoke() {
        try {
            service.log("  Starting immediate retry upload (no delay)...")
            val result = ExportTracklogManager(service).exportTracklogAfterLanding(key, userName, true)
            service.log("  Retry upload completed - success: ${result.success}")
            service.log("  Message: ${result.message}")
            service.reportRetryResult(result.success, result.message, key, userName)
        } catch (e: Exception) {
            service.log("  ✗ Exception during retry upload: ${e.message}")
            android.util.Log.e("LogMonitorService", "Exception during retry tracklog upload", e)
            service.reportRetryResult(false, "Retry failed: ${e.message}", key, userName)
        }
    }
}
