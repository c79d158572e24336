package unnamed;

/**
 * An axis aligned box given by its minimum and maximum corner. A box that holds no point yet is
 * not valid, and its corners are null.
 */
public interface Bounds {
    /**
     * The box without any point.
     */
    Bounds EMPTY = new BoundingBox();

    boolean isValid();

    Point33 getMin();

    Point33 getMax();

    /**
     * The middle between the two corners.
     */
    Point33 getCenter();

    /**
     * The maximum corner minus the minimum corner.
     */
    Vector32 getSize();

    /**
     * Same as getSize.
     */
    Vector32 getExtent();

    default boolean isDefined() {
        return isValid();
    }

    default boolean isNonEmpty() {
        return isValid();
    }

    default boolean isEmpty() {
        return !isValid();
    }

    default Point33 getMinPoint() {
        return getMin();
    }

    default Point33 getMaxPoint() {
        return getMax();
    }

    /**
     * The minimum corner.
     */
    default Point33 getOrigin() {
        return getMin();
    }

    /**
     * Same as getSize.
     */
    default Vector32 getDiagonal() {
        return getSize();
    }
}
