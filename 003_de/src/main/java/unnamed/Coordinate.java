/*
 * Axes passed to setCoordinate: 2D points accept X and Y, and 3D points accept X, Y and Z.
 */
package unnamed;

public enum Coordinate {

    X, Y, Z, W

}
