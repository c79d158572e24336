package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * An undo manager which stores a history of changes.
 */
public final class UndoManager implements Undoable {
    /**
     * Stores snapshot as the newest state after the current position.
     */
    public final synchronized void add(Object snapshot) {
        // We are at position p (undo position).
        // When adding an element X we have to
        // cut the complete tail after this position
        // if there is one. Thus redo() is then
        // no longer possible.

        boolean firstUndo = position == 0;
        // Entries after the current position are dropped, which ends any redo.
        boolean cutTail = position < history.size() - 1;
        if (cutTail) {
            for (int i = history.size() - 1; i > position; --i) {
                history.remove(i);
            }
        }
        // A snapshot equal to the current one is not added, so position stays put.
        if (history.isEmpty() || !snapshot.equals(history.get(position))) {
            history.add(snapshot);
            position += 1;
        }
        if (cutTail) {
            fireRedoChanged(false);
        }
        if (firstUndo && position > 0) {
            fireUndoChanged(true);
        }
    }

    /**
     * Redo operation.
     *
     * @return the object to redo, or null if no further redo is possible
     */
    public final synchronized Object redo() {
        Object result;
        // Steps forward one entry; returns null when already at the newest entry.
        if (position < history.size() - 1) {
            boolean firstRedo = position == 0;
            result = history.get(++position);
            if (firstRedo) { fireUndoChanged(true); }
            if (position == history.size() - 1) { fireRedoChanged(false); }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Undo operation.
     *
     * @return the object to undo to, or null if no further undo is possible
     */
    public final synchronized Object undo() {
        Object result;
        // Steps back one entry; returns null at the first entry.
        if (position > 0) {
            boolean firstUndo = position == history.size() - 1;
            result = history.get(--position);
            if (firstUndo) { fireRedoChanged(true); }
            if (position == 0) { fireUndoChanged(false); }
            return result;
        } else {
            return null;
        }
    }

    @Override
    public final synchronized void addListener(UndoListener undoListener) {
        // Adding a listener that is already present does nothing.
        if (!listeners.contains(undoListener)) {
            listeners.add(undoListener);
        }
    }

    public final synchronized void clear() {
        boolean redo = position < history.size() - 1;
        boolean undo = position >= 0;
        history.clear();
        // -1 marks an empty history.
        position = -1;
        if (undo) { fireUndoChanged(false); }
        if (redo) { fireRedoChanged(false); }
    }

    private synchronized void fireRedoChanged(boolean redoOk) {
        for (UndoListener listener : listeners) {
            listener.redoChanged(redoOk);
        }
    }

    private synchronized void fireUndoChanged(boolean undoOk) {
        for (UndoListener listener : listeners) {
            listener.undoChanged(undoOk);
        }
    }

    @Override
    public final synchronized boolean canRedo() {
        return position < history.size() - 1;
    }

    @Override
    public final synchronized boolean canUndo() {
        return position > 0;
    }

    public final synchronized Object current() {
        return position >= 0 ? history.get(position) : null;
    }

    /**
     * LinkedList, so get(i) walks the list.
     */
    private final List history = new LinkedList();
    /**
     * Index of the current snapshot in history, or -1 when the history is empty.
     */
    private int position = -1;
    private final List<UndoListener> listeners = new LinkedList<>();
}
