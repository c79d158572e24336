/*
 * Inner tone of a PaletteSpec; it picks the ramp's brightness factors.
 */
package de.torrino.dxf.file;

enum PaletteTone {
	DarkBackground,
	LightBackground
}
