package unnamed;

/**
 * Listener of an {@link Undoable}: told when undo or redo becomes possible or impossible.
 */
public interface UndoListener {
    void undoChanged(boolean undoPossible);

    void redoChanged(boolean redoPossible);
}
