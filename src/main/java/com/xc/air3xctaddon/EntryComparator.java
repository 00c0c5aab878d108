package com.xc.air3xctaddon;

import com.xc.air3xctaddon.database.EventConfig;
import java.util.Comparator;
import util.LongCompare;

/**
 * Orders EventConfig entries by their position field. Both switch branches compare the same way,
 * so index never changes the result.
 */
public final class EntryComparator implements Comparator {
    public final int index;

    public EntryComparator(int i) {
        this.index = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.index) {
            case 0:
                return LongCompare.compare(((EventConfig) obj).position, ((EventConfig) obj2).position);
            default:
                return LongCompare.compare(((EventConfig) obj).position, ((EventConfig) obj2).position);
        }
    }
}
