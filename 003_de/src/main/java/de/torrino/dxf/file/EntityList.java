package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.Reference2;

/**
 * A list of multiple DXF entities.
 */
public class EntityList implements EntityContainer
{
	/**
	 * Holds the document indirectly. getDocument throws once it no longer resolves.
	 */
	private final Reference2 document;
	protected final List items;

	/**
	 * Maps each listener key to its group of listeners. All access is guarded by locking this map.
	 */
	private final Map listeners = new HashMap();

	private EntityList(final DxfFile doc, final List backend)
	{
		// doc must not be null.
		document = doc.getObjectContext();
		items = backend;
	}

	/**
	 * Creates an (empty) linked list of DXF entities.
	 * @param model The model to which this list will (indirectly)
	 * belong.
	 */
	public EntityList(final DxfFile model)
	{
		this(model, new LinkedList());
	}

	/**
	 * Creates a capacity restricted (but initially empty) list of DXF entities.
	 * @param model The model to which this list will (indirectly)
	 * belong.
	 * @param cap the preferred backend list capacity.
	 */
	public EntityList(final DxfFile model, final int cap)
	{
		// A negative cap makes ArrayList throw IllegalArgumentException.
		this(model, new ArrayList(cap));
	}

	/**
	 * Clones an entity list for a given parent model.
	 * @param source the source entity list.
	 * @param target the context information for the target parent of this list.
	 */
	public EntityList(final EntityList source, final DocumentResolver target)
	{
		// Copies are made through target and inserted in source order. The new list has no
		// listeners yet, so no events reach anyone.
		this(target.getDocument(), source.items.size());
		final Iterator iter = source.items.iterator();
		while (iter.hasNext()) {
			final DxfObjectBase item = (DxfObjectBase)iter.next();
			insert(item.copy(target));
		}
	}
	
	/**
	 * Provides safe access to the associated {@code DxfFile}.
	 *
	 * @return the document to which this list belongs.
	 * @throws ModelBackReferenceLostException if the document can't be resolved.
	 */
	public final DxfFile getDocument()
	{
		final DxfFile doc = (DxfFile)document.get();
		if (doc == null) {
			throw new ModelBackReferenceLostException();
		}
		return doc;
	}
	
	/**
	 * Returns a read-only view on the backend item list.
	 *
	 * @return an unmodifiable view of the items.
	 */
	public final List getItems() {
		// The view follows later changes to the list but rejects writes.
		return Collections.unmodifiableList(items);
	}

	/** {@inheritDoc} */
	public void add(final DxfObjectBase item)
	{
		insert(item);
	}

	/**
	 * Hook to support group extensions for adding objects.
	 *
	 * @param item the object to add.
	 */
	protected void insert(final DxfObjectBase item)
	{
		// The item is stored before listeners hear of it, so they already see it in the list. Null
		// and duplicates are not rejected.
		items.add(item);
		final DxfObjectBase theItem = item;
		final EntityList list = this;
		Collection listenerList;
		synchronized (listeners) {
			// Listeners are snapshotted under the lock and called outside it, so a callback may
			// register or remove listeners without blocking.
			listenerList = new ArrayList(list.listeners.values());
		}
		// Send events to listeners
		for (final Iterator i = listenerList.iterator(); i.hasNext();) {
			final Collection keyset = (Collection)i.next();
			for (final Iterator j = keyset.iterator(); j.hasNext();) {
				final EntityListener l = (EntityListener)j.next();
				l.onAdded(list, theItem);
			}
		}
	}

	/**
	 * Removes an element from this list.
	 * @param item the element to remove.
	 * @return {@code true} if the item could be removed.
	 */
	public final boolean remove(final DxfObjectBase item)
	{
		return removeNotify(item);
	}

	/**
	 * Hook to support group extensions for removing objects.
	 *
	 * @param item the object to remove
	 * @return {@code true} if the item was removed.
	 */
	protected boolean removeNotify(final DxfObjectBase item)
	{
		// Only the first equal element is removed. Nothing is fired if none is found.
		final boolean result = items.remove(item);
		if (result) {
			fireOnRemoved(item);
		}
		return result;
	}

	private void fireOnRemoved(final DxfObjectBase item)
	{
		final EntityList list = this;
		Collection listenerList;
		synchronized (listeners) {
			listenerList = new ArrayList(list.listeners.values());
		}
		// Send events to listeners
		for (final Iterator i = listenerList.iterator(); i.hasNext();) {
			final Collection keyset = (Collection)i.next();
			for (final Iterator j = keyset.iterator(); j.hasNext();) {
				final EntityListener l = (EntityListener)j.next();
				l.onRemoved(list, item);
			}
		}
	}

	protected final void replace(final DxfObjectBase src, final DxfObjectBase target)
	{
		// indexOf matches by equals, and only the first match is replaced.
		final int pos = items.indexOf(src);
		if (pos < 0) {
			// If the replaced item is not already here, make sure to add the new one
			insert(target);
			return;
		}

		items.set(pos, target);
		final EntityList list = this;
		Collection listenerList;
		synchronized (listeners) {
			listenerList = new ArrayList(list.listeners.values());
		}
		// Send events to listeners
		for (final Iterator i = listenerList.iterator(); i.hasNext();) {
			final Collection keyset = (Collection)i.next();
			for (final Iterator j = keyset.iterator(); j.hasNext();) {
				final EntityListener l = (EntityListener)j.next();
				l.onReplaced(list, src, target);
			}
		}
	}

	//
	// Listener handling
	//

	/**
	 * Register a new listener.
	 * @param listener the new listener to register.
	 */
	public final void addListener(final EntityListener listener)
	{
		// Listeners sharing a key share one group. The key must stay constant, since removal looks
		// it up again.
		final Object key = listener.getKey();
		synchronized(listeners) {
			Collection set = (Collection)listeners.get(key);
			if (set == null) {
				set = CollectionUtils.cachedView(new LinkedList());
				listeners.put(key, set);
			}
			set.add(listener);
		}
	}

	/**
	 * Deregister a listener.
	 * @param listener the listener to remove.
	 * @return {@code true} if the listener was actually active in the first place.
	 */
	public final boolean removeListener(final EntityListener listener)
	{
		synchronized(listeners) {
			final Collection set = (Collection)listeners.get(listener.getKey());
			if (set == null) {
				return false;
			} else {
				final boolean found = set.remove(listener);
				// Empty groups are dropped, so the map holds no empty entries.
				if (found && set.isEmpty()) {
					listeners.remove(listener.getKey());
				}
				return found;
			}
		}
	}

	/**
	 * Removes all listeners of a given group.
	 * @param group the listener group.
	 * @return {@code true} if there were any listeners for the group.
	 */
	public final boolean removeListenersFor(final Object group)
	{
		synchronized(listeners) {
			// Drops the whole group without notifying anyone.
			return listeners.remove(group) != null;
		}
	}

	/**
	 * Connects all stored entities to the associated {@code DxfFile}.
	 */
	final void attach()
	{
		// Register the document as listener
		addListener(getDocument());

		// Activate all entities
		for (Iterator it = new ArrayList(items).iterator(); it.hasNext(); )
		{
			// Iterates over a copy, so activation may change the list.
			final DxfObjectBase entity = (DxfObjectBase)it.next();
			entity.activate();
		}
	}

	final void detach()
	{
		// Unregister the document as listener
		removeListener(getDocument());

		// Deactivate all entities
		for (final Iterator it = items.iterator(); it.hasNext(); ) {
			final DxfObjectBase o = (DxfObjectBase)it.next();
			o.deactivate2();
		}
	}

	/**
	 * Returns an <code>Iterator</code> over the items of this list
	 * in proper sequence.
	 *
	 * @return an <code>Iterator</code> over the items in this list
	 * in proper sequence
	 */
	public Iterator iterator() {
		return items.iterator();
	}

	public final int size() {
		return items.size();
	}

	/**
	 * Reassigns the handle values of all stored entities in sorted order.
	 */
	public final void sortByKey()
	{
		final EntityList list = this;
		// First, create a list of all handles associated with entities in the model
		final List handleList = (List) CollectionUtils.mapToList(list,DxfObjectBase.handleMapper);
		// Then, sort the associated keys
		final List sorted = (List) CollectionUtils.addAllMapped(new ArrayList(handleList.size()), handleList, new SortKeyExtractor());
		// Only the values are sorted; each handle keeps its entity.
		Collections.sort(sorted);

		// Set the keys as indicated
		int start = 0;
		// Handles receive the sorted values in list order, so the first entity gets the smallest.
		// The set of values does not change.
		for (final Iterator it = handleList.iterator(); it.hasNext(); ) {
			final DxfHandle key = (DxfHandle)it.next();
			key.setValue(((Long)sorted.get(start++)).longValue());
		}
	}
}
