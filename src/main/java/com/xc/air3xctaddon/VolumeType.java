/*
 * Lists three volume modes; it has no fields or behaviour beyond the constants.
 */
package com.xc.air3xctaddon;

public enum VolumeType {

	MAXIMUM,
	SYSTEM,
	PERCENTAGE;

	VolumeType() {
	}
}
