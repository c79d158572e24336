package de.torrino.geom;

/**
 * Bounds which can also be moved.
 */
public interface VariableBounds extends Bounds {
    /**
     * Translates these bounds.
     *
     * @param x the x-component of the translation vector
     * @param y the y-component of the translation vector
     * @param z the z-component of the translation vector
     */
    void translate(double x, double y, double z);
}
