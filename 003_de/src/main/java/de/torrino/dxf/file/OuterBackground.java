/*
 * Outer tone of a PaletteSpec; it picks white or black for index 7.
 */
package de.torrino.dxf.file;

enum OuterBackground {
	DarkBackground,
	LightBackground
}
