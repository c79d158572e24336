package unnamed;

/**
 * Description: <br>
 * to be notified by UndoRedoModel
 * 
 */
public interface UndoStateListener {
	/**
	 * Updates Undo availability.
	 * 
	 * @param enabled <code>true</code> if undo can be called.
	 */
	public void onUndoStateChanged(boolean enabled);
	
	/**
	 * Updates redo availability.
	 * 
	 * @param enabled <code>true</code> if redo can be called.
	 */
	public void onRedoStateChanged(boolean enabled);
}
