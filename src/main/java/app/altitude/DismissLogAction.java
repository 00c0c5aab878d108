/*
 * Runs one of several small actions chosen by a kind code fixed at construction. Kind 0 returns a
 * Long time offset; each other kind logs a message or does nothing and returns Unit.
 */
package app.altitude;

import android.os.SystemClock;
import android.util.Log;

import com.xc.air3xctaddon.settings.SafeLandingReporting.SafeLandingReportingActivity;

import kotlin.Unit;

import functions.ActionCallback;

// Runs one of several small callbacks, selected by kind
public final class DismissLogAction implements ActionCallback
{
    public final int kind;

    public DismissLogAction( final int kind )
    {
        this.kind = kind;
    }

    @Override
    public final Object invoke()
    {
        final Unit unit = Unit.INSTANCE;
        switch ( kind )
        {
            // Wall-clock milliseconds minus milliseconds since boot, which is the wall-clock time
            // of boot: 1,000,000 minus 400,000 gives 600,000.
            case 0:
                // Offset between wall-clock time and elapsed realtime
                return System.currentTimeMillis() - SystemClock.elapsedRealtime();
            case 1:
            {
                Log.d( "TracklogUploadResultDialog", "Upload progress dialog dismiss attempted, ignored" );
                return unit;
            }
            case 2:
            {
                return unit;
            }
            case 3:
                // Kinds 3 and 4 break out of the switch and reach the final return of Unit, the
                // same result the other cases return directly.
                break;
            case 4:
            {
                Log.d( "SafeLandingDialogActivity", "SafeLandingPromptDialog dismiss attempted, ignored" );
                break;
            }
            case 5:
            {
                Log.d( "SafeLandingDialogActivity", "SafeLandingConfirmationDialog dismissed manually" );
                return unit;
            }
            default:
            {
                final int state = SafeLandingReportingActivity.STATE;
                return unit;
            }
        }
        return unit;
    }
}
