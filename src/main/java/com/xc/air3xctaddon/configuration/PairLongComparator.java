package com.xc.air3xctaddon.configuration;

import java.util.Comparator;

import kotlin.Pair;

import kotlin.comparisons.ComparisonsKt;

// Orders two pairs by their Long component
public final class PairLongComparator implements Comparator<Object> {
    @Override
    public final int compare(Object o1, Object o2) {
        // Both arguments must be Pairs whose first is a Long, or the casts throw.
        return ComparisonsKt.compareValues((Long) ((Pair<?, ?>) o1).getFirst(), (Long) ((Pair<?, ?>) o2).getFirst());
    }
}
