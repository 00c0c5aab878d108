/*
 * Immutable result of a range check: the current speed, the accepted minimum and maximum, and a
 * stored flag telling whether the speed was judged in range.
 */
package com.xc.air3xctaddon.instantlift.VarioService;

public final class VerticalSpeedCheck {
    public final float currentSpeed;
    public final float minAcceptable;
    public final float maxAcceptable;
    public final boolean isWithinRange;

    /**
     * isWithinRange is taken as given and is not derived from the three floats here, so it holds
     * whatever the caller decided.
     */
    public VerticalSpeedCheck(float currentSpeed, float minAcceptable, float maxAcceptable, boolean isWithinRange) {
        this.currentSpeed = currentSpeed;
        this.minAcceptable = minAcceptable;
        this.maxAcceptable = maxAcceptable;
        this.isWithinRange = isWithinRange;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof VerticalSpeedCheck)) {
            return false;
        } else {
            VerticalSpeedCheck verticalSpeedCheck = (VerticalSpeedCheck) o;
            // Each float is compared with Float.compare, so NaN speeds or limits still equal
            // themselves and 0.0f differs from -0.0f.
            if (Float.compare(this.currentSpeed, verticalSpeedCheck.currentSpeed) != 0) {
                return false;
            }
            if (Float.compare(this.minAcceptable, verticalSpeedCheck.minAcceptable) != 0) {
                return false;
            }
            if (Float.compare(this.maxAcceptable, verticalSpeedCheck.maxAcceptable) != 0) {
                return false;
            }
            return this.isWithinRange == verticalSpeedCheck.isWithinRange;
        }
    }

    @Override
    public final int hashCode() {
        // Fold of the three floats with multiplier 31, then the flag added last; all floats 0.0f
        // with isWithinRange true hash to 0 + 1231 = 1231.
        return Boolean.hashCode(this.isWithinRange) + ((Float.hashCode(this.currentSpeed) * 31 + Float.hashCode(this.minAcceptable)) * 31 + Float.hashCode(this.maxAcceptable)) * 31;
    }

    @Override
    public final String toString() {
        return "VerticalSpeedCheck(currentSpeed=" + this.currentSpeed + ", minAcceptable=" + this.minAcceptable + ", maxAcceptable=" + this.maxAcceptable + ", isWithinRange=" + this.isWithinRange + ")";
    }
}
