package unnamed;

/**
 * An undoable.
 */
public interface Undoable {
    /**
     * Checks whether an undo operation is possible.
     *
     * @return true, if an undo operation is possible, false otherwise
     */
    boolean canUndo();

    /**
     * Checks whether an redo operation is possible.
     *
     * @return true, if an redo operation is possible, false otherwise
     */
    boolean canRedo();

    /**
     * Receives undoChanged and redoChanged calls when undo or redo availability changes.
     */
    void addListener(UndoListener undoListener);
}
