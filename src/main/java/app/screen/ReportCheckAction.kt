/*
 * One ValueCallback class serves several unrelated screens. It picks its behavior by kind and
 * casts its three captured values and the callback input to the types that branch needs. Kind 0
 * hands a location to TelegramBotHelper, and kinds 1 and 5 are disposable-effect bodies that
 * return the dispose handle. Kind 2 refreshes the IMU calibration readouts, kind 3 fills a lazy
 * list with app picker rows, kind 4 handles the SMS fallback switch, and any other kind adds an
 * event config.
 */
package app.screen

import android.content.Context
import android.content.IntentFilter
import android.location.Location
import android.telephony.TelephonyManager
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.core.content.ContextCompat
import functions.ActionCallback
import functions.ComposableContent
import functions.ValueCallback
import com.xc.air3xctaddon.CancelSafeLandingReceiver
import com.xc.air3xctaddon.MainViewModel
import com.xc.air3xctaddon.R
import com.xc.air3xctaddon.RowConfig.SoundPlayerAction
import com.xc.air3xctaddon.Telegram.TelegramBotHelper
import com.xc.air3xctaddon.instantlift.calibration.IMU.IMUCalibrationActivity
import com.xc.air3xctaddon.settings.AddTaskItemsDefault3
import com.xc.air3xctaddon.settings.SelectedApp
import com.xc.air3xctaddon.settings.addTaskItemContent
import com.xc.air3xctaddon.sound.VolumeType
import com.xc.air3xctaddon.ui.VarioServiceConnection
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.Job

/**
 * The three constructor values are typed Any? and mean something different in each kind, so a
 * caller must pass them in the order and types the chosen branch casts to, or that cast throws
 * ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
class ReportCheckAction(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val kind: Int,
) : ValueCallback {
    override fun invoke(input: Any?): Any? {
        when (kind) {
            // The helper call's result is returned unchanged, so this branch's value comes
            // entirely from handleLocation.
            0 -> return TelegramBotHelper.handleLocation(
                first as ComposableContent,
                second as ValueCallback,
                third as TelegramBotHelper,
                input as Location,
            )

            1 -> {
                val disposableEffectScope = input as DisposableEffectScope
                val context = first as Context
                val onStopSound = second as ActionCallback
                val timeoutJob = third as MutableState<Job?>
                // The receiver is built with the stop-sound callback and the timeout job state
                // captured by this callback.
                val receiver = CancelSafeLandingReceiver(
                    onStopSound,
                    timeoutJob,
                    0,
                )

                // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching this receiver,
                // so only in-app senders of the cancel-safe-landing action trigger it.
                ContextCompat.registerReceiver(
                    context,
                    receiver,
                    IntentFilter("com.xc.air3xctaddon.CANCEL_SAFE_LANDING"),
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )

                // Unregistering in onDispose pairs with the registration above, so each time the
                // effect leaves composition or restarts, the receiver is removed; without it the
                // receiver would stay registered on the context.
                return disposableEffectScope.onDispose {
                    context.unregisterReceiver(receiver)
                }
            }

            2 -> {
                // The input is null until a vertical speed arrives; it is stored first so the
                // final log shows the latest value even when the panel is hidden.
                val verticalSpeed = input as Float?
                val lastVerticalSpeed = first as Ref.ObjectRef<Float?>
                val activity = second as IMUCalibrationActivity
                // World Z is read from this shared reference rather than from the input, so the
                // display shows whatever value was last stored there.
                val lastWorldZ = third as Ref.FloatRef
                lastVerticalSpeed.element = verticalSpeed

                val uiManager = activity.uiManager
                val worldZ = lastWorldZ.element

                // All view updates happen only while the world Z container is visible; otherwise
                // only the final log line runs.
                if (uiManager.worldZContainer.visibility == View.VISIBLE) {
                    uiManager.worldZText.text =
                        String.format("%.3f m/s²", worldZ)

                    // Checked in order: near zero (|z| ≤ 0.05) wins first, then the acceleration
                    // threshold (0.5 when unset), then the deceleration threshold (-0.3 when
                    // unset). Example: z = 0.6 with no thresholds set is blue, z = -0.2 is orange,
                    // and z = 0.03 is green even if the acceleration threshold is below 0.05.
                    val colorRes = when {
                        abs(worldZ) <= 0.05f -> android.R.color.holo_green_dark
                        worldZ >= (uiManager.viewModel.accThreshold.value
                            ?: 0.5f) -> android.R.color.holo_blue_dark

                        worldZ <= (uiManager.viewModel.decThreshold.value
                            ?: -0.3f) -> android.R.color.holo_red_dark

                        else -> android.R.color.holo_orange_dark
                    }
                    uiManager.worldZText.setTextColor(uiManager.activity.getColor(colorRes))

                    // This row is nested inside the world Z check, so it updates only when both
                    // views are visible.
                    if (uiManager.verticalSpeedText.visibility == View.VISIBLE) {
                        if (verticalSpeed != null) {
                            uiManager.verticalSpeedText.text =
                                String.format("%.2f m/s", verticalSpeed)

                            // A dead band of ±0.1 m/s shows as gray, limits included. For example,
                            // 0.05 and 0.1 are gray, 0.2 is green and -0.3 is red.
                            val speedColorRes = when {
                                verticalSpeed > 0.1f -> android.R.color.holo_green_dark
                                verticalSpeed < -0.1f -> android.R.color.holo_red_dark
                                else -> android.R.color.darker_gray
                            }
                            uiManager.verticalSpeedText.setTextColor(
                                uiManager.activity.getColor(
                                    speedColorRes
                                )
                            )

                            Log.d(
                                "CalibrationActivity",
                                "Lift filter vertical speed display: ${
                                    String.format(
                                        "%.2f",
                                        verticalSpeed
                                    )
                                } m/s"
                            )
                        } else {
                            // A null speed shows the waiting text in gray instead of a number.
                            uiManager.verticalSpeedText.text =
                                uiManager.activity.getString(R.string.calibration_vertical_speed_waiting)
                            uiManager.verticalSpeedText.setTextColor(
                                uiManager.activity.getColor(
                                    android.R.color.darker_gray
                                )
                            )
                            Log.d(
                                "CalibrationActivity",
                                "Lift filter vertical speed: waiting for data..."
                            )
                        }
                    }

                    // Asks for a fresh measure and layout pass on the container, since the new
                    // texts may change its size.
                    uiManager.worldZContainer.requestLayout()

                    Log.d(
                        "CalibrationActivity",
                        "Display updated - WorldZ: ${
                            String.format(
                                "%.3f",
                                worldZ
                            )
                        } m/s², LiftFilterVerticalSpeed: ${
                            if (verticalSpeed != null) String.format(
                                "%.2f",
                                verticalSpeed
                            ) else "waiting"
                        } m/s"
                    )
                }

                // Runs on every call, visible or not, and logs the raw values without formatting.
                Log.d(
                    "CalibrationActivity",
                    "SYNCHRONIZED DISPLAY UPDATE - WorldZ: $worldZ, LiftFilterVerticalSpeed: ${lastVerticalSpeed.element}"
                )

            }

            3 -> {
                val lazyListScope = input as LazyListScope
                val installedApps = first as List<*>
                val selectedApp = second as MutableState<*>
                val showAppPicker = third as MutableState<*>
                // The app picker's rows (one per installed app, keyed by position), as the settings
                // screen's picker builds them.
                lazyListScope.addTaskItemContent(installedApps as List<SelectedApp>, selectedApp as MutableState<SelectedApp?>, showAppPicker as MutableState<Boolean>)
            }

            4 -> {
                // The input is the switch's new checked state.
                val checked = input as Boolean
                val context = second as Context
                val enableSMSFallback = third as MutableState<Boolean>

                // Turning the fallback on requires a ready SIM, while turning it off always
                // succeeds. When the SIM check fails, enableSMSFallback is left unchanged and a
                // toast explains why.
                if (checked) {
                    // A missing TelephonyManager, any SIM state other than SIM_STATE_READY, or any
                    // exception thrown during the check all count as no working SIM.
                    val hasWorkingSim = try {
                        val tm =
                            context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                        if (tm == null) {
                            Log.w("SafeLandingReportingActivity", "TelephonyManager not available")
                            false
                        } else {
                            val simState = tm.simState
                            when (simState) {
                                TelephonyManager.SIM_STATE_READY -> true
                                else -> {
                                    Log.w(
                                        "SafeLandingReportingActivity",
                                        "SIM card not ready. State: $simState"
                                    )
                                    false
                                }
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("SafeLandingReportingActivity", "Error checking SIM card", e)
                        false
                    }

                    if (hasWorkingSim) {
                        enableSMSFallback.value = true
                        Log.d(
                            "SafeLandingReportingActivity",
                            "SMS Fallback enabled - SIM card detected"
                        )
                    } else {
                        Toast.makeText(
                            context,
                            R.string.safe_landing_sms_no_sim,
                            Toast.LENGTH_LONG
                        )
                            .show()
                        Log.w(
                            "SafeLandingReportingActivity",
                            "SMS Fallback disabled - no functional SIM card"
                        )
                    }
                } else {
                    enableSMSFallback.value = false
                    Log.d("SafeLandingReportingActivity", "SMS Fallback disabled by user")
                }
            }

            // Nothing is bound here; this branch only sets up cleanup for when the effect is
            // disposed.
            5 -> {
                val disposableEffectScope = input as DisposableEffectScope
                val context = first as Context
                val serviceConnection = second as VarioServiceConnection
                val isServiceBound = third as MutableState<Boolean>
                return disposableEffectScope.onDispose {
                    // Unbinding is guarded by the flag so it happens at most once per bound state
                    // and never for an unbound connection; the flag is cleared afterwards.
                    if (isServiceBound.value) {
                        context.unbindService(serviceConnection)
                        isServiceBound.value = false
                    }
                }
            }

            else -> {
                // Every kind other than 0 to 5 lands here, with the input as the chosen event name
                // and first as the view model.
                val eventName = input as String
                val selectedConfigGroup = second as MutableState<String?>
                val showEventSelector = third as MutableState<Boolean>

                Log.d(
                    "MainScreen",
                    "Event selected: $eventName, selectedConfigGroup: ${selectedConfigGroup.value}"
                )

                val volumeType = VolumeType.MAXIMUM
                val viewModel = first as MainViewModel
                // A null selected group stores the config under "Uncategorized".
                viewModel.addConfig(
                    eventName,
                    selectedConfigGroup.value ?: "Uncategorized"
                )

                // The selector is closed after the config is added, and the event list is
                // refreshed last.
                showEventSelector.value = false

                viewModel.refreshEvents()
            }
        }
        // Reached by kinds 2, 3 and 4 and by the default branch; kinds 0, 1 and 5 return earlier
        // with their own values.
        return Unit
    }
}
