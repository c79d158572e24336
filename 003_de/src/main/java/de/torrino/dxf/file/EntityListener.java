package de.torrino.dxf.file;

/**
 * Interface used to handle structural changes to {@code EntityList}s.
 * Allows listeners to register changes to a list, such as adding or removing
 * of entries. Whenever such a change is done to a list, the registered
 * listeners are notified.<br>
 * <p>
 * Listeners are identified by an "addressing key".
 */
public interface EntityListener
{
	/**
	 * Fired after the element is already in the list.
	 */
	public void onAdded(EntityContainer list, DxfObjectBase element);

	/**
	 * Fired only when an element was actually removed.
	 */
	public void onRemoved(EntityContainer list, DxfObjectBase element);

	/**
	 * Fired after the swap at the same position. getKey must not change while the listener is
	 * registered.
	 */
	public void onReplaced(EntityContainer list, DxfObjectBase older, DxfObjectBase newer);

	/**
	 * Returns the listener's registry key.
	 * @return the key this listener wants to be associated with.
	 */
	Object getKey();
}
