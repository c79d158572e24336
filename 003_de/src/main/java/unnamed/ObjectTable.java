package unnamed;

/**
 * Resolves forward references: getNode finds entries already read, and putListener waits for later
 * ones.
 */
public interface ObjectTable {
	/**
	 * Returns the node at the given index.
	 *
	 * @param index the index.
	 * @return the corresponding object or {@code null} if it has not yet been read
	 *         from the stream.
	 */
	EntityKind getNode(int index);

	/**
	 * Adds an object listener that is notified when the object becomes available.
	 *
	 * @param index    the index of the object to listen to.
	 * @param listener the listener to notify.
	 */
	void putListener(int index, EntityHandle listener);
}
