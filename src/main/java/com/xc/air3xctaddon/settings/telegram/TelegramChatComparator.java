/*
 * Orders Telegram chats, with the rule picked once by the constructor's integer key. Keys 0 and 1
 * cast both elements to ChatWithUpdate and order by update id, highest first; every other key,
 * negative ones included, casts them to TelegramChat and orders by title ascending.
 */
package com.xc.air3xctaddon.settings.telegram;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class TelegramChatComparator implements Comparator {
    /**
     * Fixed at construction; the list being sorted must hold the element type this key expects, or
     * the casts in compare throw ClassCastException.
     */
    public final int sortKey;

    public TelegramChatComparator(int n) {
        this.sortKey = n;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (sortKey) {
            case 0:
                // The arguments are swapped to reverse the order: with ids 5 (obj) and 9 (obj2),
                // compareValues(9, 5) is positive, so 9 sorts first; compareValues treats null as
                // smaller, so a null id would land last.
                return ComparisonsKt.compareValues(((ChatWithUpdate) obj2).getUpdateId(), ((ChatWithUpdate) obj).getUpdateId());
            case 1:
                return ComparisonsKt.compareValues(((ChatWithUpdate) obj2).getUpdateId(), ((ChatWithUpdate) obj).getUpdateId());
            case 2:
                // Titles compare in natural String order, and a null title, if any, sorts first.
                return ComparisonsKt.compareValues(((TelegramChat) obj).getTitle(), ((TelegramChat) obj2).getTitle());
            case 3:
                return ComparisonsKt.compareValues(((TelegramChat) obj).getTitle(), ((TelegramChat) obj2).getTitle());
            case 4:
                return ComparisonsKt.compareValues(((TelegramChat) obj).getTitle(), ((TelegramChat) obj2).getTitle());
            case 5:
                return ComparisonsKt.compareValues(((TelegramChat) obj).getTitle(), ((TelegramChat) obj2).getTitle());
            case 6:
                return ComparisonsKt.compareValues(((TelegramChat) obj).getTitle(), ((TelegramChat) obj2).getTitle());
            case 7:
                return ComparisonsKt.compareValues(((TelegramChat) obj).getTitle(), ((TelegramChat) obj2).getTitle());
            case 8:
                return ComparisonsKt.compareValues(((TelegramChat) obj).getTitle(), ((TelegramChat) obj2).getTitle());
            case 9:
                return ComparisonsKt.compareValues(((TelegramChat) obj).getTitle(), ((TelegramChat) obj2).getTitle());
            default:
                return ComparisonsKt.compareValues(((TelegramChat) obj).getTitle(), ((TelegramChat) obj2).getTitle());
        }
    }
}
