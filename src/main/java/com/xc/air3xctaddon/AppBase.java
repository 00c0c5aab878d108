/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.xc.air3xctaddon;

public abstract class AppBase {}
