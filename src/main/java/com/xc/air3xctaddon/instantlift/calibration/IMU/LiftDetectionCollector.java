/*
 * Routes one of two flows into the calibration view model, chosen by mode at construction. In lift
 * mode each emitted event is appended to a new copy of liftsDetected. A lift-start event also
 * raises liftCount, stores the event timestamp and replaces worldZSampleState with a
 * RealTimeTestResults built from the new count. The shared lastCalibrationTimestamp moves only
 * when the gap since it reaches the preferences' bounce delay. In reading mode each non-null
 * reading is published to latestReading and then passed on for processing, and every emit returns
 * Unit.INSTANCE without suspending.
 */
package com.xc.air3xctaddon.instantlift.calibration.IMU;

import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.xc.air3xctaddon.instantlift.VarioService.LiftEvent;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

import app.altitude.SensorReading;

/**
 * Each instance writes straight into the view model's LiveData, so emit has to run on the main
 * thread, because LiveData.setValue throws anywhere else.
 */
public final class LiftDetectionCollector implements FlowCollector {
    // 0 collects lift events, any other value collects sensor readings.
    public final int mode;
    public final IMUCalibrationViewModel viewModel;

    public LiftDetectionCollector(IMUCalibrationViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object value, Continuation continuation) {
        switch (this.mode) {
            case 0: {
                LiftEvent event = (LiftEvent) value;
                IMUCalibrationViewModel viewModel = this.viewModel;
                // A missing list counts as empty, and the stored list is never changed in place: a
                // new list with the event added is set instead.
                List events = (List) viewModel.liftsDetected.getValue();
                ArrayList updated = (ArrayList) kotlin.collections.CollectionsKt.toMutableList((java.util.Collection) (events == null ? EmptyList.INSTANCE : events));
                updated.add(event);
                viewModel.liftsDetected.setValue(updated);
                if (event.isLiftStart) {
                    // elapsedRealtime is the clock that lastCalibrationTimestamp is set from
                    // below, so the gap stays consistent even if the wall clock changes.
                    long currentTime = SystemClock.elapsedRealtime();
                    long timeSinceLast = currentTime - viewModel.lastCalibrationTimestamp;
                    long bounceDelay = viewModel.preferences.getBounceDelayMs();
                    MutableLiveData liftCount = viewModel.liftCount;
                    // Both branches count the lift and rebuild RealTimeTestResults. Only this branch moves
                    // lastCalibrationTimestamp, so bounces are measured from the last
                    // counted-outside lift. With a 500 ms delay and last=1000: an event at 1300
                    // gives a gap of 300 and is suppressed with the timestamp kept; an event at
                    // 1600 gives 600 and is counted, setting last=1600.
                    if (timeSinceLast >= bounceDelay) {
                        Integer currentCount = (Integer) liftCount.getValue();
                        // A null count counts as 0, so the first lift makes it 1.
                        int nCount = (currentCount != null ? currentCount : 0) + 1;
                        liftCount.setValue(nCount);
                        viewModel.lastLiftTimestamp.setValue(event.timestamp);
                        viewModel.lastCalibrationTimestamp = currentTime;
                        if (viewModel.worldZSampleState == null) {
                            // The count is read back after setValue; since setValue is
                            // synchronous, this equals nCount.
                            viewModel.worldZSampleState = new RealTimeTestResults((Integer) liftCount.getValue() != null ? (Integer) liftCount.getValue() : 0);
                        } else {
                            viewModel.worldZSampleState = (new RealTimeTestResults((Integer) liftCount.getValue() != null ? (Integer) liftCount.getValue() : 0));
                        }

                        Log.d("CalibrationViewModel", "LIFT DETECTED: #" + liftCount.getValue() + ", worldZ=" + event.worldZAcceleration);
                    } else {
                        // Within the bounce delay the lift is counted, but the last timestamp is kept.
                        Integer currentCount = (Integer) liftCount.getValue();
                        int nCount = (currentCount != null ? currentCount : 0) + 1;
                        liftCount.setValue(nCount);
                        viewModel.lastLiftTimestamp.setValue(event.timestamp);
                        if (viewModel.worldZSampleState == null) {
                            viewModel.worldZSampleState = new RealTimeTestResults((Integer) liftCount.getValue() != null ? (Integer) liftCount.getValue() : 0);
                        } else {
                            viewModel.worldZSampleState = (new RealTimeTestResults((Integer) liftCount.getValue() != null ? (Integer) liftCount.getValue() : 0));
                        }

                        Log.d("CalibrationViewModel", "LIFT DETECTED (beep suppressed): #" + liftCount.getValue() + ", bounce delay=" + timeSinceLast + "ms");
                    }
                }

                return Unit.INSTANCE;
            }
            default: {
                SensorReading reading = (SensorReading) value;
                // A null reading is dropped: it is neither published nor processed.
                if (reading != null) {
                    IMUCalibrationViewModel viewModel = this.viewModel;
                    // The reading is stored before processSensorData is called with the view model
                    // and a null second argument.
                    viewModel.latestReading.setValue(reading);
                    IMUCalibrationViewModel.Companion.processSensorData(viewModel, null);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
