/*
 * Font families, each listed with its value in the family bits of the style flags.
 */
package de.torrino.dxf.file;

public enum FontFamily {
	DontCare(0),
	Roman(16),
	Swiss(32),
	Modern(48),
	Script(64),
	Decorative(80);

	FontFamily(final int value) {
	}
}
