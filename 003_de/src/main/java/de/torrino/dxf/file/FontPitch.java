/*
 * Font pitch choices, each listed with its value in the low two bits of the flags.
 */
package de.torrino.dxf.file;

public enum FontPitch {
	Default(0),
	Fixed(1),
	Variable(2);

	FontPitch(final int value) {
	}
}
