package de.torrino.trafo;

/**
 * An interface which allows access to a 2d coordinate
 */
public interface Coordinate2D {
    /** Gets the <em>x</em> value. **/
    public double getX();
    /** Gets the <em>y</em> value. **/
    public double getY();

    /**
     * Checks whether this coordinate represents a point or a vector.
     *
     * @return <b>true</b> if this coordinate represents a vector,
     * <b>false</b> for a point.
     */
    public boolean isVector();
}
