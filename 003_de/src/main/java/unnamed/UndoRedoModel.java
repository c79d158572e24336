package unnamed;

/**
 * Allows observation of undo and redo state of a given {@link UndoHistory}.
 * 
 */
public interface UndoRedoModel {
	/**
	 * Checks if undo function is available for current history.
	 * 
	 * @return <code>true</code> if undo possible
	 * @see unnamed.UndoStateListener#onUndoStateChanged(boolean)
	 */
	public boolean canUndo();

	/**
	 * Checks if redo function is available.
	 * 
	 * @return <code>true</code> if redo possible
	 * @see unnamed.UndoStateListener#onRedoStateChanged(boolean)
	 */
	public boolean canRedo();

	/**
	 * Adds given listener to observers.
	 * 
	 * @param listener
	 *            Listener to receive updates on undo/redo state
	 */
	public void addListener(UndoStateListener listener);
}
