package de.torrino.trafo;

/**
 * An interface which allows access to a 3d coordinate
 */
public interface Coordinate3D extends Coordinate2D {
    /** Gets the <em>z</em> value. **/
    public double getZ();
}
