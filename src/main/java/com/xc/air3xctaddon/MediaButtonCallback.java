/*
 * Turns media button presses from a media session into events for LogMonitorService. Each key
 * release is named BUTTON_ plus its key code, logged, and handed to processEvent on a new
 * coroutine in the service's serviceScope.
 */
package com.xc.air3xctaddon;

import android.content.Intent;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.Log;
import android.view.KeyEvent;

public final class MediaButtonCallback extends MediaSessionCompat.Callback {

    public final LogMonitorService service;

    public MediaButtonCallback(LogMonitorService logMonitorService) {
        this.service = logMonitorService;
    }

    @Override
    public final boolean onMediaButtonEvent(Intent intent) {

        if (intent != null) {

           KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");

            // Only ACTION_UP is used, so one press and release yields a single event rather than
            // two.
            if ((keyEvent != null) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {

                // Key code 85, for example, gives BUTTON_85.
                String button = "BUTTON_" + keyEvent.getKeyCode();

                this.service.log("MediaSession received button event: " + button);

                Log.d("LogMonitorService", "Received media button event: " + button);

                LogMonitorService logMonitorService = this.service;
                // processEvent takes a continuation, so it runs in a launched coroutine instead of
                // inside the callback; null is passed as its second argument.
                kotlinx.coroutines.BuildersKt.launch(logMonitorService.serviceScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        (scope, continuation) -> logMonitorService.processEvent(button, null, continuation));

            }

        }

        // Returns true even for a null intent or a non-release action, so the session treats every
        // button intent as handled.
        return true;

    }

}
