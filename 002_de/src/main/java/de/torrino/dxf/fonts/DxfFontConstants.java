/*
 * Marker interface with no members; DxfFont extends it and DxfFontFinder implements it.
 */
package de.torrino.dxf.fonts;

public interface DxfFontConstants {
}
