/*
 * Empty marker interface; NullEntityListener and NullObjectListener implement it.
 */
package de.torrino.dxf.file;

public interface LayoutMode {
}
