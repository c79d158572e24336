package unnamed;

/**
 * Told by a {@link DrawingController} when the drawing it shows has changed.
 */
public interface Listener {
    void onModelChanged();
}
