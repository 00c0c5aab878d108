package com.xc.air3xctaddon.instantlift.data.preferences;

/**
 * Fixed lookup tables of per-level parameters; every array has five entries, one per level.
 */
public abstract class LiftLevelTable {
    /**
     * Index is the level, 0 to 4; any other index throws ArrayIndexOutOfBoundsException. At each
     * level, firstSmoothingFactors sits exactly 0.02 above secondSmoothingFactors, e.g. 0.08 vs
     * 0.06 at level 0.
     */
    public static final float[] firstSmoothingFactors = {0.08F, 0.075F, 0.07F, 0.065F, 0.06F};
    public static final float[] secondSmoothingFactors = {0.06F, 0.055F, 0.05F, 0.045F, 0.04F};
    /**
     * These rise by 0.1 per level, while worldZDecThresholds fall by 0.1 per level, from -0.6 to
     * -1.0.
     */
    public static final float[] worldZAccThresholds = {1.0F, 1.1F, 1.2F, 1.3F, 1.4F};
    public static final float[] worldZDecThresholds = {-0.6F, -0.7F, -0.8F, -0.9F, -1.0F};
    public static final int[] validAccRequirements = {4, 5, 6, 7, 8};
    public static final int[] validDecRequirements = {4, 5, 5, 5, 6};
    public static final float[] worldZStrongAccThresholds = {1.8F, 1.9F, 2.0F, 2.1F, 2.2F};
    public static final int[] validStrongAccRequirements = {6, 8, 10, 12, 14};
    /**
     * At each level the gap to minNegativeSecondVerticalSpeedsStrongLift shrinks by 0.025, from 0.3
     * at level 0 to 0.2 at level 4.
     */
    public static final float[] minNegativeSecondVerticalSpeeds = {-0.3F, -0.275F, -0.25F, -0.225F, -0.2F};
    public static final float[] minNegativeSecondVerticalSpeedsStrongLift = {-0.6F, -0.55F, -0.5F, -0.45F, -0.4F};
    public static final float[] maxPositiveSecondVerticalSpeeds = {0.4F, 0.35F, 0.3F, 0.25F, 0.2F};
    /**
     * The arrays are final references with writable contents, and all readers share them, so no
     * caller may write into them.
     */
    public static final long[] antiFalseLiftDurations = {700L, 750L, 800L, 850L, 900L};
    public static final long[] antiLiftBounceDurations = {800L, 800L, 800L, 800L, 800L};
    public static final long[] antiFalseDropDurations = {500L, 500L, 500L, 500L, 500L};
    public static final long[] antiDropBounceDurations = {500L, 500L, 500L, 500L, 500L};
}
