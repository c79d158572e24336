package unnamed;

public interface ReadablePoint3D extends ReadablePoint2D {

    /**
     * This is a separate static field, so this interface's own register() runs when
     * ReadablePoint3D is initialized.
     */
    final boolean registered = register();

    // creates the matching equivalence when the interface is initialized
    static
    boolean register () {
        new Point3DEquivalence();

        return true;
    }

    double getZ();

}
