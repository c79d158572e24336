package unnamed;

import java.io.Serializable;

public interface ReadablePoint2D extends Serializable {

    /**
     * Interface fields are implicitly static final, so register() runs once, when this interface
     * is initialized.
     */
    final boolean registered = register();

    // creates the matching equivalence when the interface is initialized
    static
    boolean register () {
        new Point2DEquivalence();

        return true;
    }

    double getX();

    double getY();

}
