package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.FontEntry;
import unnamed.SimpleWorklist;

/**
 * Collects statistics for DXF entities
 */
public final class EntityStatistics implements EntityListener {
	/**
	 * Maps each entity name from getEntityName to its counter. Values are always created as
	 * SimpleWorklist and read back as FontEntry.
	 */
	private final Map entries = new HashMap();

	public EntityStatistics() {
	}

	/**
	 * Creates a deep copy of the given statistics
	 */
	public EntityStatistics(EntityStatistics debugSource) {
		// Each counter is wrapped in a new SimpleWorklist built from the source counter, so no
		// FontEntry object is shared with the source map.
		for (Iterator it = debugSource.entries.entrySet().iterator(); it.hasNext();) {
			Map.Entry ent = (Map.Entry) it.next();
			entries.put(ent.getKey(), new SimpleWorklist((FontEntry) ent.getValue()));
		}
	}

	@Override
	public final Object getKey() {
		return this;
	}

	/**
	 * Increments the counter for the given entity
	 */
	public final void increment(DxfEntity entity) {
		String theName = entity.getEntityName();
		FontEntry counter;
		// The first entity of a name creates its counter at 1 instead of incrementing.
		if ((counter = (FontEntry) entries.get(theName)) == null) {
			entries.put(theName, new SimpleWorklist(1));
			return;
		}

		counter.increment();
	}

	/**
	 * Decrements the counter for the given entity
	 */
	private void decrement(DxfEntity entity) {
		String theName = entity.getEntityName();
		FontEntry counter;
		// Names that were never counted are ignored. Entries are never removed here, so a name can
		// stay in the map with a count of zero.
		if ((counter = (FontEntry) entries.get(theName)) != null) {
			counter.decrement();
		}
	}

	/**
	 * Adds 'count' to the counter for the given entity
	 * @param entity must not be <code>null</code>
	 */
	public final void add(DxfEntity entity, int count) {
		String theName = entity.getEntityName();
		FontEntry counter;
		// A new name starts at count. Zero or negative counts are not rejected and still create an
		// entry.
		if ((counter = (FontEntry) entries.get(theName)) == null) {
			entries.put(theName, new SimpleWorklist(count));
			return;
		}

		counter.add(count);
	}


	/**
	 * Returns the total number of entities
	 */
	public final int total() {
		int result = 0;
		// Sums the counters of all names; int overflow is not checked.
		for (Iterator it = entries.values().iterator(); it.hasNext();) {
			result += ((FontEntry) it.next()).count();
		}
		return result;
	}

	/**
	 * Gets the collection of keys (entity names)
	 */
	private Collection keys() {
		return entries.keySet();
	}

	/**
	 * Adds the counters of this statistics, multiplied by <code>multiple</code>, to another statistics
	 */
	public final void merge(EntityStatistics other, int multiple) {
		for (Iterator it = keys ().iterator(); it.hasNext();) {
			final String key = (String) it.next();
			FontEntry myCounter = (FontEntry) entries.get(key);
			FontEntry otherCounter;
			// With 1 the counters are merged directly and with 0 nothing is added, not even empty
			// entries. Any other value adds count times multiple, so a count of 3 with multiple 4
			// adds 12.
			switch (multiple) {
				case 1:
					if ((otherCounter = (FontEntry) other.entries.get(key)) == null) {
						other.entries.put(key, new SimpleWorklist(myCounter));
					}
					else {
						otherCounter.merge(myCounter);
					}
					break;

				case 0:
					break;

				default:
					if ((otherCounter = (FontEntry) other.entries.get(key)) == null) {
						other.entries.put(key, new SimpleWorklist(myCounter.count()*multiple));
					}
					else {
						otherCounter.add(myCounter.count()*multiple);
					}

			}
		}
	}

	/**
	 * Returns a collection of {@link DescribedValue} instances that associate
	 * the keys of entity statistics with their value, sorted by
	 * keys
	 */
	public static Collection sortedCounts(EntityStatistics stats, boolean includeTotal) {
		Collection result = new ArrayList();
		int total = 0;
		for (Iterator it = stats.keys().iterator(); it.hasNext();) {
			int count = 0;
			String key;
			// A null key still produces an entry with count 0.
			if ((key = (String) it.next()) != null) {
				FontEntry counter;
				if ((counter = (FontEntry) stats.entries.get(key)) != null)
					count = counter.count();
			}
			result.add(new DescribedValue(key, new Integer(count), null));
			total += count;
		}

		// sort them
		Collections.sort((List) result, new NameComparator());
		// The total goes last, after sorting, and only with two or more names, since a single
		// name's total would repeat its own count.
		if (includeTotal && result.size() > 1) {
			result.add(DescribedValue.of("infTotal", new Integer(total)));
		}

		return result;
	}

	@Override
	public final void onReplaced(EntityContainer source, DxfObjectBase oldObject, DxfObjectBase newObject) {
		// A replacement moves one count from the old entity's name to the new one's. For the same
		// name the count ends up unchanged.
		decrement((DxfEntity) oldObject);
		increment((DxfEntity) newObject);
	}

	@Override
	public final void onRemoved(EntityContainer source, DxfObjectBase object) {
		decrement((DxfEntity) object);
	}

	@Override
	public final void onAdded(EntityContainer source, DxfObjectBase object) {
		increment((DxfEntity) object);
	}
}
