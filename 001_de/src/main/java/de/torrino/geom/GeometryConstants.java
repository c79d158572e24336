package de.torrino.geom;

/**
 * Constants shared by the geometry classes. The geometry types and tools
 * implement it.
 */
public interface GeometryConstants {
}
