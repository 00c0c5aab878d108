/*
 * Orders EventConfig entries by ascending position with Long.compare, which cannot overflow the
 * way subtracting two positions could; every index value gives the same ordering.
 */
package com.xc.air3xctaddon;

import com.xc.air3xctaddon.database.EventConfig;
import java.util.Comparator;

public final class EntryComparator implements Comparator {
    public final int index;

    public EntryComparator(int i) {
        this.index = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                // Both arguments are cast, so a non-EventConfig element throws ClassCastException.
                return Long.compare(((EventConfig) obj).getPosition(), ((EventConfig) obj2).getPosition());
            default:
                return Long.compare(((EventConfig) obj).getPosition(), ((EventConfig) obj2).getPosition());
        }
    }
}
