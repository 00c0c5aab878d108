/*
 * Sorts SelectedApp objects with Kotlin compareValues on their labels, where a null label sorts
 * before any non-null label. Passing any other type throws ClassCastException.
 */
package com.xc.air3xctaddon.settings;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders selected apps by their label.
 */
public final class SelectedAppComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((SelectedApp) first).label, ((SelectedApp) second).label);
    }
}
