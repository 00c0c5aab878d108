/*
 * Flow that, when collected, wraps the downstream collector in a PreferenceBooleanMapper carrying
 * the variant and collects the upstream flow into it. Every upstream value therefore reaches the
 * caller only through that mapper. Nothing runs until collect is called, and each collect builds a
 * fresh wrapper.
 */
package com.xc.air3xctaddon;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

// Passes the upstream flow through a MappedFlowCollector of the same variant
public final class MappedFlow implements Flow {
    public final int variant;
    public final Flow upstream;

    public MappedFlow(Flow upstream, int variant) {
        this.variant = variant;
        this.upstream = upstream;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        switch (variant) {
            case 0:
                {
                    PreferenceBooleanMapper mapped = new PreferenceBooleanMapper(collector, 0);
                    Object result = upstream.collect(mapped, continuation);
                    // A suspended upstream collection hands COROUTINE_SUSPENDED back, so the
                    // caller suspends too. Any other result means collection finished, and Unit is
                    // returned.
                    return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
                }
            default:
                {
                    // Every variant other than 0 builds mapper variant 1, so variants 1 and 2
                    // behave alike.
                    PreferenceBooleanMapper mapped = new PreferenceBooleanMapper(collector, 1);
                    Object result = upstream.collect(mapped, continuation);
                    return result != CoroutineSingletons.COROUTINE_SUSPENDED ? Unit.INSTANCE : result;
                }
        }
    }
}
