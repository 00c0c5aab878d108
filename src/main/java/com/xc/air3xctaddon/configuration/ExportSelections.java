/*
 * Immutable set of ten flags that chooses which data groups go into an export, with value
 * semantics. copy builds a changed instance from a bitmask, and equals, hashCode and toString
 * cover all ten fields in declaration order. The no-argument constructor selects every group
 * except settings.
 */
package com.xc.air3xctaddon.configuration;

public final class ExportSelections {

    /**
     * The constructor, copy, equals, hashCode and toString all repeat this field order, so adding
     * a field means changing all five.
     */
    public final boolean tasks;
    public final boolean events;
    public final boolean eventConfigs;
    public final boolean messages;
    public final boolean datastore;
    public final boolean settings;
    public final boolean soundPrefs;
    public final boolean liftSensitivity;
    public final boolean tracklogExportConfigs;
    public final boolean telegramConfiguredChats;

    /**
     * Default: every flag is true except settings, the sixth argument.
     */
    public ExportSelections() {
        this(true, true, true, true, true, false, true, true, true, true);
    }

    public ExportSelections(boolean tasks, boolean events, boolean eventConfigs, boolean messages, boolean datastore, boolean settings,
                            boolean soundPrefs, boolean liftSensitivity, boolean tracklogExportConfigs, boolean telegramConfiguredChats) {
        this.tasks = tasks;
        this.events = events;
        this.eventConfigs = eventConfigs;
        this.messages = messages;
        this.datastore = datastore;
        this.settings = settings;
        this.soundPrefs = soundPrefs;
        this.liftSensitivity = liftSensitivity;
        this.tracklogExportConfigs = tracklogExportConfigs;
        this.telegramConfiguredChats = telegramConfiguredChats;
    }

    /**
     * Each set bit in flags keeps that field from thisB and ignores its argument; a clear bit
     * takes the argument instead. Bit 1 is tasks, and the bits double in field order up to 512 for
     * telegramConfiguredChats. Example: flags 991 is all ten bits minus 32, so only settings comes
     * from the argument and the other nine from thisB.
     */
    public static ExportSelections copy(ExportSelections thisB, boolean tasks, boolean events, boolean eventConfigs, boolean messages, boolean datastore, boolean settings,
                                 boolean soundPrefs, boolean liftSensitivity, boolean tracklogExportConfigs, boolean telegramConfiguredChats, int flags) {
        if ((flags & 1) != 0) {
            tasks = thisB.tasks;
        }
        if ((flags & 2) != 0) {
            events = thisB.events;
        }
        if ((flags & 4) != 0) {
            eventConfigs = thisB.eventConfigs;
        }
        if ((flags & 8) != 0) {
            messages = thisB.messages;
        }
        if ((flags & 16) != 0) {
            datastore = thisB.datastore;
        }
        if ((flags & 32) != 0) {
            settings = thisB.settings;
        }
        if ((flags & 64) != 0) {
            soundPrefs = thisB.soundPrefs;
        }
        if ((flags & 128) != 0) {
            liftSensitivity = thisB.liftSensitivity;
        }
        if ((flags & 256) != 0) {
            tracklogExportConfigs = thisB.tracklogExportConfigs;
        }
        if ((flags & 512) != 0) {
            telegramConfiguredChats = thisB.telegramConfiguredChats;
        }
        return new ExportSelections(tasks, events, eventConfigs, messages, datastore, settings, soundPrefs, liftSensitivity, tracklogExportConfigs, telegramConfiguredChats);
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference short-circuits to true. Any object that is not an ExportSelections,
        // null included, is unequal.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExportSelections)) {
            return false;
        }
        ExportSelections that = (ExportSelections) obj;
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (this.tasks != that.tasks) {
            return false;
        }
        if (this.events != that.events) {
            return false;
        }
        if (this.eventConfigs != that.eventConfigs) {
            return false;
        }
        if (this.messages != that.messages) {
            return false;
        }
        if (this.datastore != that.datastore) {
            return false;
        }
        if (this.settings != that.settings) {
            return false;
        }
        if (this.soundPrefs != that.soundPrefs) {
            return false;
        }
        if (this.liftSensitivity != that.liftSensitivity) {
            return false;
        }
        if (this.tracklogExportConfigs != that.tracklogExportConfigs) {
            return false;
        }
        return this.telegramConfiguredChats == that.telegramConfiguredChats;
    }

    /** One step of the hash chain: adds the flag's hash, then multiplies. */
    private static int d(int hash, int multiplier, boolean flag) {
        // int arithmetic wraps on overflow without error, which the hash tolerates.
        return (hash + Boolean.hashCode(flag)) * multiplier;
    }

    @Override
    public final int hashCode() {
        // tasks seeds the chain times 31, and each following field is folded in through d with
        // multiplier 31 in declaration order. telegramConfiguredChats is added last, unmultiplied.
        // Every field compared in equals must stay in this chain.
        int hashCode = Boolean.hashCode(this.tasks) * 31;

        // These locals are only aliases; they do not change the result.
        boolean messages = this.messages;
        byte multiplier = 31;

        // Example with tasks and events both true: 1231 times 31 gives 38161, then d adds 1231 and
        // multiplies by 31 for 1221152. Seven more d steps follow before the hash of
        // telegramConfiguredChats is added.
        return Boolean.hashCode(this.telegramConfiguredChats)

                + d(
                d(
                d(

                        d(


                                d(

                                        d(

                                                d(
                                                        d(hashCode, multiplier, this.events),
                                                        multiplier, this.eventConfigs),
                                                multiplier, messages),
                                        multiplier, this.datastore),
                                multiplier, this.settings),
                        multiplier, soundPrefs),
                multiplier, liftSensitivity),
                multiplier, tracklogExportConfigs);
    }

    @Override
    public final String toString() {
        // Output reads as ExportSelections(tasks=true, events=true, and so on through
        // telegramConfiguredChats=true), with fields in declaration order.
        StringBuilder sb = new StringBuilder("ExportSelections(tasks=");
        sb.append(this.tasks);
        sb.append(", events=");
        sb.append(this.events);
        sb.append(", eventConfigs=");
        sb.append(this.eventConfigs);
        sb.append(", messages=");
        sb.append(this.messages);
        sb.append(", datastore=");
        sb.append(this.datastore);
        sb.append(", settings=");
        sb.append(this.settings);
        sb.append(", soundPrefs=");
        sb.append(this.soundPrefs);
        sb.append(", liftSensitivity=");
        sb.append(this.liftSensitivity);
        sb.append(", tracklogExportConfigs=");
        sb.append(this.tracklogExportConfigs);
        sb.append(", telegramConfiguredChats=");
        sb.append(this.telegramConfiguredChats);
        sb.append(')');
        return sb.toString();
    }
}
