package unnamed;

/**
 * A view that draws through a transform.
 */
public interface ViewListener {
    /** The transform of a view that nothing has moved yet. */
    Transform2 DEFAULT_TRANSFORM = Transform2.IDENTITY;
}
