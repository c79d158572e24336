package unnamed;

import java.util.LinkedList;
import java.util.List;

/**
 * This class maintains a list of undo/redo states and a position of the
 * current state in it.<br>
 * Pushing a state after undo operations removes all states that could have
 * been redone.<br>
 * Registered listeners are informed when undo or redo availability changes.<br>
 * 
 */
public final class UndoHistory implements UndoRedoModel {

	/**
	 * Stores all undo states.
	 */
	private final List history = new LinkedList();

	/**
	 * represents the index of current state. A value of -1 indicates that no
	 * state was pushed yet.
	 */
	private int position = -1;

	/**
	 * Observe undo and redo state changes.
	 */
	private final List listeners = new LinkedList();

	/**
	 * Pushes given state to history.<br>
	 * 
	 * @param state
	 *            State to push<br>
	 *            Please note that this object is <b>not</b> to be modified
	 *            after pushing. The only way to access entries in this
	 *            UndoHistory is by {@link #undo()}, {@link #redo()} or
	 *            {@link #current()}. To get access to the object to be
	 *            modified, use one of these methods, then modify and finally
	 *            push modified object.
	 */
	public final synchronized void push(Object state) {
		boolean disableRedo = false;
		// Pushing a state equal to the current one changes nothing: nothing is truncated and no
		// event fires.
		if ((position >= 0) && (position < history.size())
				&& history.get(position).equals(state)) {
			// no use in pushing the same object again
			return;
		}

		// A push after undo drops the redo tail. Example: with history A,B,C at position 0,
		// pushing D removes C then B and leaves A,D.
		if (position < (history.size() - 1)) {
			// position isn't the last one -> remove all entries after position
			for (int i = history.size() - 1; i > position; i--) {
				disableRedo = true;
				history.remove(i);
			}
		}

		// Captured before position moves: undo is announced only when a push takes position from 0
		// to 1.
		boolean enableUndo = (position == 0);
		// The isEmpty check keeps get(-1) from running when nothing has been pushed yet.
		if (history.isEmpty() || !state.equals(history.get(position))) {
			history.add(state);
			position++;
		}
		// Events fire after the list and position are updated, so listeners that query canUndo or
		// canRedo see the new state.
		if (disableRedo)
			fireRedoChanged(false);
		if (enableUndo && (position > 0))
			fireUndoChanged(true);
	}

	/**
	 * replaces current state by following state.
	 * 
	 * @return new current state. If this method returns <code>null</code>,
	 *         then the current state is unchanged due to no further redo states
	 *         being available.
	 * @see #canRedo()
	 */
	public final synchronized Object redo() {
		// At the last index there is nothing to redo; null is returned and the position is kept.
		if (position < (history.size() - 1)) {
			boolean enableUndo = (position == 0);
			++position;
			Object s = history.get(position);
			if (enableUndo)
				fireUndoChanged(true);
			// Redo is announced as unavailable once the last index is reached.
			if (position == (history.size() - 1))
				fireRedoChanged(false);
			return s;
		}
		return null;
	}

	/**
	 * replaces current state by last state.
	 * 
	 * @return new current state. If this method returns <code>null</code>,
	 *         then the current state is unchanged due to no further undo states
	 *         being available.
	 * @see #canUndo()
	 */
	public final synchronized Object undo() {
		// Undo stops at index 0, so the first pushed state is never undone. Example: at position 0
		// this returns null.
		if (position > 0) {
			// True only when leaving the last index, because only then does redo go from
			// unavailable to available.
			boolean enableRedo = (position == (history.size() - 1));
			--position;
			Object s = history.get(position);

			if (enableRedo)
				fireRedoChanged(true);
			if (position == 0)
				fireUndoChanged(false);

			return s;
		}
		return null;
	}

	/**
	 * Registers listener to be notified of state changes.
	 * 
	 * @param listener Listener to be notified of state changes, will be ignored
	 * if already present
	 */
	@Override
	public final synchronized void addListener(UndoStateListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Clears all undo / redo states.
	 */
	public final synchronized void clear() {
		// Both flags are read before clearing, since they depend on the old position and size.
		boolean undo = position >= 0;	// was there any undo?
		boolean redo = position < history.size() - 1;
		history.clear();
		position = -1;
		if(undo) fireUndoChanged(false);
		if(redo) fireRedoChanged(false);
	}

	/**
	 * Updates observers.
	 * 
	 * @param enabled <code>true</code> if redo is available.
	 */
	private synchronized void fireRedoChanged(boolean enabled) {
		for (Object o : listeners) {
			((UndoStateListener) o).onRedoStateChanged(enabled);
		}
	}

	/**
	 * Updates observers.
	 * 
	 * @param enabled <code>true</code> if undo is available.
	 */
	private synchronized void fireUndoChanged(boolean enabled) {
		for (Object o : listeners) {
			((UndoStateListener) o).onUndoStateChanged(enabled);
		}
	}

	/**
	 * Checks if a redo state is available.
	 * 
	 * @return <code>true</code> if redo is available.
	 */
	@Override
	public final synchronized boolean canRedo() {
		return position < (history.size() - 1);
	}

	/**
	 * Checks if an undo is possible.
	 * 
	 * @return <code>true</code>if undo is available.
	 */
	@Override
	public final synchronized boolean canUndo() {
		return position > 0;
	}

	/**
	 * Gets current history object.
	 * 
	 * @return current history object.
	 */
	public final synchronized Object current() {
		// Returns null before the first push and after clear.
		return position >= 0 ? history.get(position) : null;
	}
}
