package unnamed;

/**
 * A box that grows to hold the points added to it.
 */
public interface MutableBounds extends Bounds {
    void addPoint(Point3 p);
}
