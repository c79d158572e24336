/*
 * Level of a PaletteSpec; it sets the gray range at indices 250 to 255.
 */
package de.torrino.dxf.file;

enum BackgroundLevel {
	DarkBackground,
	MediumBackground,
	LightBackground
}
