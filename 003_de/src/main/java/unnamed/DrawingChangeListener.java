package unnamed;

/**
 * Is told when the drawing shown by a render surface was replaced.
 */
public interface DrawingChangeListener {
    void drawingChanged();
}
