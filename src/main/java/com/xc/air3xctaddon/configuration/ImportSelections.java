/*
 * Immutable set of ten flags that chooses which data groups an import applies, with the same
 * layout and value semantics as ExportSelections. copy builds a changed instance from a bitmask,
 * and equals, hashCode and toString cover every field in declaration order. The int constructor
 * yields every group except settings.
 */
package com.xc.air3xctaddon.configuration;

public final class ImportSelections {

    /**
     * The constructor, copy, equals, hashCode and toString all depend on this field order, so a
     * new field must be added in all five.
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
     * Builds the default selection: every flag is true except settings.
     */
    public ImportSelections(int flags) {
        this(true, true, true, true, true, false, true, true, true, true);
    }

    public ImportSelections(boolean tasks, boolean events, boolean eventConfigs, boolean messages, boolean datastore, boolean settings,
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
     * A set bit keeps the field from thatB and a clear bit takes the argument. The bits run from 1
     * for tasks, doubling up to 512 for telegramConfiguredChats. Example: flags 1 keeps tasks from
     * thatB and takes the other nine fields from the arguments, and flags 1023 returns a copy
     * equal to thatB.
     */
    public static ImportSelections copy(ImportSelections thatB, boolean tasks, boolean events, boolean eventConfigs, boolean messages, boolean datastore, boolean settings,
                                        boolean soundPrefs, boolean liftSensitivity, boolean tracklogExportConfigs, boolean telegramConfiguredChats, int flags) {
        if ((flags & 1) != 0) {
            tasks = thatB.tasks;
        }
        if ((flags & 2) != 0) {
            events = thatB.events;
        }
        if ((flags & 4) != 0) {
            eventConfigs = thatB.eventConfigs;
        }
        if ((flags & 8) != 0) {
            messages = thatB.messages;
        }
        if ((flags & 16) != 0) {
            datastore = thatB.datastore;
        }
        if ((flags & 32) != 0) {
            settings = thatB.settings;
        }
        if ((flags & 64) != 0) {
            soundPrefs = thatB.soundPrefs;
        }
        if ((flags & 128) != 0) {
            liftSensitivity = thatB.liftSensitivity;
        }
        if ((flags & 256) != 0) {
            tracklogExportConfigs = thatB.tracklogExportConfigs;
        }
        if ((flags & 512) != 0) {
            telegramConfiguredChats = thatB.telegramConfiguredChats;
        }
        return new ImportSelections(tasks, events, eventConfigs, messages, datastore, settings, soundPrefs, liftSensitivity, tracklogExportConfigs, telegramConfiguredChats);
    }

    @Override
    public final boolean equals(Object thisB) {
        // The same reference is equal at once. Anything that is not an ImportSelections, null
        // included, is not equal.
        if (this == thisB) {
            return true;
        }
        if (!(thisB instanceof ImportSelections)) {
            return false;
        }
        ImportSelections thatB = (ImportSelections) thisB;
        // The first field that differs, checked in declaration order, ends the comparison with
        // false.
        if (this.tasks != thatB.tasks) {
            return false;
        }
        if (this.events != thatB.events) {
            return false;
        }
        if (this.eventConfigs != thatB.eventConfigs) {
            return false;
        }
        if (this.messages != thatB.messages) {
            return false;
        }
        if (this.datastore != thatB.datastore) {
            return false;
        }
        if (this.settings != thatB.settings) {
            return false;
        }
        if (this.soundPrefs != thatB.soundPrefs) {
            return false;
        }
        if (this.liftSensitivity != thatB.liftSensitivity) {
            return false;
        }
        if (this.tracklogExportConfigs != thatB.tracklogExportConfigs) {
            return false;
        }
        return this.telegramConfiguredChats == thatB.telegramConfiguredChats;
    }

    /** One step of the hash chain: adds the flag's hash, then multiplies. */
    private static int d(int hash, int multiplier, boolean flag) {
        // Overflow wraps silently in int arithmetic, which is acceptable for a hash.
        return (hash + Boolean.hashCode(flag)) * multiplier;
    }

    @Override
    public final int hashCode() {
        // Uses the same 31-based chain as ExportSelections. tasks seeds it, the middle fields are
        // folded in through d in declaration order, and telegramConfiguredChats is added last.
        int hashCode = Boolean.hashCode(this.tasks) * 31;

        // messages and multiplier are local aliases that do not affect the value.
        boolean messages = this.messages;
        byte multiplier = 31;

        // Example with every flag false: 1237 times 31 gives 38347, then d with events gives
        // (38347 + 1237) times 31 = 1227104. Seven further d steps run before the hash of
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
        // Produces ImportSelections(tasks=..., ..., telegramConfiguredChats=...) with each field
        // in declaration order.
        StringBuilder sb = new StringBuilder("ImportSelections(tasks=");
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
