package com.xc.air3xctaddon.instantlift.VarioService;

/**
 * Outcome of one analysis. The REJECTED_ values each name the reason a candidate was refused.
 */
public enum UnifiedLiftDetector$AnalysisDecision {
    ACCEPTED,
    ACCEPTED_STRONG_LIFT,
    REJECTED_RECENT_LIFT,
    REJECTED_RECENT_DROP,
    REJECTED_RECENT_VALID_ACC,
    REJECTED_RECENT_VALID_DEC,
    REJECTED_VERTICAL_SPEED,
    REJECTED_MULTIPLE_REASONS
}
