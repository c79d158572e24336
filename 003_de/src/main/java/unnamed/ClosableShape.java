package unnamed;

/**
 * An interface for a Shape that provides methods to append points and to
 * specify if the shape is closed or not.
 *
 */
public interface ClosableShape extends ControlPointShape {
    /** Sets whether this shape is closed or not. */
    void setClosed (boolean closed);
}
