package de.torrino.dxf.file;

import de.torrino.util.Counter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Collection of DXF entity types and their counts.
 *
 */
public final class DxfEntityCounter
{
	/**
	 * Keys are entity type names, values are Counter objects.
	 */
	private Map counts = new HashMap();


	/**
	 * No public constructor.
	 */
	DxfEntityCounter()
	{
	}


	/**
	 * Copy Constructor.
	 *
	 * @param clone the original to be cloed.
	 */
	DxfEntityCounter(DxfEntityCounter clone)
	{
		for (Iterator e = clone.counts.keySet().iterator(); e.hasNext(); ) {
			Object key = e.next();

			// Each key gets a new Counter, so the copy and the original count independently.
			counts.put(key, new Counter((Counter)clone.counts.get(key)));
		}
	}


	/**
	 * Adds an occurrence of the entity type of the <code>ent</code> argument.
	 *
	 * @param ent the DXF entity.
	 */
	public void add(DxfEntity ent)
	{
		String name = ent.getEntityType();
		// Entities without a type name are not counted.
		if (name == null)
			return;

		add(name);
	}


	/**
	 * Adds one occurrence of the entity type of the <code>name</code> argument.
	 *
	 * @param name the name of the entity type.
	 */
	public void add(String name)
	{
		Counter cnt = (Counter) counts.get(name);
		if (cnt == null) {
			// The first occurrence starts the count at 1.
			cnt = new Counter(1);
			counts.put(name, cnt);
		}
		else
			cnt.add1();
	}


	/**
	 * Returns the number of occurrences of the entity type of the <code>ent</code> argument.
	 *
	 * @param ent the DXF entity.
	 *
	 * @return the number of occurences.
	 */
	public int getCount(DxfEntity ent)
	{
		return getCount(ent.getEntityType());
	}


	/**
	 * Returns the number of occurrences of the entity type specified by the
	 * <code>name</code> argument.
	 *
	 * @param name the name of the entity type.
	 *
	 * @return the number of occurences.
	 */
	public int getCount(String name)
	{
		// A null name counts 0, which matches add skipping entities without a type.
		if (name == null)
			return 0;

		Counter cnt = (Counter) counts.get(name);
		return cnt == null ? 0 : cnt.getValue();
	}


	/**
	 * Returns an iterator for all entity types present in this counting collection.
	 * The values of the iterator are {@link String} objects.
	 *
	 * @return the iterator.
	 */
	public Iterator getEntityNames()
	{
		// Iterates the live HashMap key set in no fixed order. Adding a new name while iterating
		// throws ConcurrentModificationException.
		return counts.keySet().iterator();
	}


	/**
	 * Adds to the counter <code>counter</code> to the count collection of this collection.
	 *
	 * @param name the name of the entity class.
	 * @param counter the count of the entity class.
	 */
	void add(String name, Counter counter)
	{
		Counter cnt = (Counter)counts.get(name);
		if (cnt == null) {
			// The target gets its own Counter, so later changes to one counter do not show in the
			// other.
			cnt = new Counter(counter);

			counts.put(name, cnt);
		}
		else
			cnt.add(counter);
	}


	/**
	 * Adds all entity counts of this collection to the entity counts of <code>collector</code>.
	 *
	 * @param collector the target entity counter.
	 */
	public void collectTo(DxfEntityCounter collector)
	{
		Iterator iterator = getEntityNames();
		while (iterator.hasNext()) {
			String entity = (String)iterator.next();
			// Each name is passed with this collection's own Counter. The target either copies it
			// or adds its value.
			collector.add(entity, (Counter)counts.get(entity));
		}
	}
}
