package com.xc.air3xctaddon

import kotlinx.coroutines.launch

class LogMonitorServicePendingUploadStarter(
    private val service: LogMonitorService,
    private val pendingUpload: TracklogUploadInfo
) {

    suspend operator fun invoke() {
        // A null user name falls back to "default" in the key.
        val jobKey = "${pendingUpload.serverKey}_${pendingUpload.userName ?: "default"}"
        service.tracklogUploadJobs[jobKey]?.cancel()
        val job = service.serviceScope.launch {
            processPendingTracklogUploadJob(service, pendingUpload, jobKey)
        }
        // The same key replaces the map entry once the older job has been cancelled. The cancel
        // broadcast (AppEventBroadcastReceiver) finds the job under this key.
        service.tracklogUploadJobs[jobKey] = job
        service.log("  Stored pending upload job with key: $jobKey")
    }
}

/** Starts the upload of a pending tracklog (the upload at landing) in the service's scope. */
suspend fun LogMonitorService.startTracklogUploadActivity(info: TracklogUploadInfo) =
    LogMonitorServicePendingUploadStarter(this, info)()
