/*
 * Flow collector that forwards each emitted List to one of three receivers, chosen by variant.
 * Variant 0 stores the list as the view model's configs and then clears an invalid active config.
 * Variant 1 validates the active config against the list. Any other variant logs the event count
 * and refreshes the log service's dynamic events. The target is cast to MainViewModel or
 * LogMonitorService to match the variant, so a mismatched pair throws ClassCastException on the
 * first emission.
 */
package com.xc.air3xctaddon;

import android.util.Log;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.FlowCollector;

// Collects config and event lists for the view model (variants 0 and 1) or the log service
public final class ConfigFlowCollector implements FlowCollector {
    public final int variant;
    public final Object target;

    public ConfigFlowCollector(Object target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object emit(Object o, Continuation continuation) {
        Object unit = Unit.INSTANCE;
        Object target = this.target;
        switch (variant) {
            case 0:
                {
                    List list = (List) o;
                    MainViewModel model = (MainViewModel) target;
                    // Stored before clearInvalidActiveConfig is called. An empty list is stored
                    // and logged as 0 like any other.
                    model.mutableConfigs.setValue(list);
                    Log.d("MainViewModel", "Loaded configs: " + list.size());
                    Object result = MainViewModel.clearInvalidActiveConfig(model, continuation);
                    // Returning COROUTINE_SUSPENDED lets the collector suspend until the view
                    // model call resumes through the continuation. Any other result ends this
                    // emission with Unit.
                    return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
            case 1:
                {
                    List list = (List) o;
                    Object result = MainViewModel.validateActiveConfig((MainViewModel) target, list, continuation);
                    return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : unit;
                }
            default:
                {
                    List list = (List) o;
                    String message = "Database events changed - updating dynamic events (" + list.size() + " total events)";
                    int id = LogMonitorService.NOTIFICATION_ID;
                    LogMonitorService service = (LogMonitorService) target;
                    service.log(message);
                    // This call takes no continuation and cannot suspend here, so this branch
                    // always returns Unit.
                    LogMonitorService.updateDynamicEvents(service, list);
                    CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                    return unit;
                }
        }
    }
}
