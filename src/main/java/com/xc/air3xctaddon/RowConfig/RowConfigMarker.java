/*
 * Declares an empty abstract class with no members; being abstract, it cannot be instantiated.
 */
package com.xc.air3xctaddon.RowConfig;

public abstract class RowConfigMarker {}
