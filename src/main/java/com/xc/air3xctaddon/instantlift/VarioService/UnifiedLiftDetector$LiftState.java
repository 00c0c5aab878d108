package com.xc.air3xctaddon.instantlift.VarioService;

/**
 * Only two states, with no unknown or pending value.
 */
public enum UnifiedLiftDetector$LiftState {
    LIFT,
    NO_LIFT
}
