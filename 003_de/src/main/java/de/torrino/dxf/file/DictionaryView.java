/*
 * Presents the entries of a DxfDICTIONARY as a raw Collection, with every read and write going
 * through the dictionary. Iteration, toArray and containsAll each build a fresh ArrayList of the
 * entries' items, converted to valueClass by EntryValueMapper. Such a list reflects the dictionary
 * at call time, and changes to it do not reach the dictionary. Added objects are keyed by their
 * clash name, removal first looks up the entry name, and retainAll is not supported.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import unnamed.CollectionUtils;

public final class DictionaryView implements Collection {
	private final DxfDICTIONARY dictionary;
	/**
	 * Package-private so that EntryValueMapper can read it when converting entries.
	 */
	final         Class         valueClass;

	public DictionaryView(final DxfDICTIONARY dictionary, final Class valueClass) {
		this.dictionary = dictionary;
		this.valueClass = valueClass;
	}

	@Override
	public final int size() {
		return dictionary.getEntries().size();
	}

	@Override
	public final boolean isEmpty() {
		return dictionary.getEntries().isEmpty();
	}

	@Override
	public final boolean contains(final Object o) {
		// An object that is not a ClashCandidate makes the cast throw a ClassCastException.
		final ClashCandidate clashCandidate = (ClashCandidate) o;
		final NamedEntry namedEntry;
		// True only when the entry under that name holds this very object, compared by identity
		// rather than by equals.
		return (namedEntry = (NamedEntry) dictionary.getEntries().get(clashCandidate.getClashName())) != null &&
			   namedEntry.getItem() == o;
	}

	@Override
	public final Iterator iterator() {
		return toList().iterator();
	}

	private ArrayList toList() {
		// The list is sized to the entry count up front, and each entry value goes through the
		// mapper before it is added.
		return (ArrayList) CollectionUtils.addAllMappedExcept(new ArrayList(size()),
															  dictionary.getEntries().values(),
															  new EntryValueMapper(this), null);
	}

	@Override
	public final Object[] toArray() {
		return toList().toArray();
	}

	@Override
	public final Object[] toArray(final Object[] array) {
		return toList().toArray(array);
	}

	private boolean addEntry(final DxfObjectBase dxfObjectBase) {
		// The key is the object's clash name, and the ownership flag is taken from the dictionary
		// itself.
		dictionary.addEntry(((ClashCandidate) dxfObjectBase).getClashName(), dxfObjectBase,
							dictionary.isHardOwner());
		// Reports true for every call, whatever the dictionary did with the entry.
		return true;
	}

	@Override
	public final boolean remove(final Object o) {
		final String entryName;
		// False when the dictionary finds no entry name for the object, or when removing that name
		// returns null.
		return (entryName = dictionary.findEntryName((DxfObjectBase) o)) != null &&
			   dictionary.removeEntry(entryName) != null;
	}

	@Override
	public final boolean containsAll(final Collection collection) {
		return toList().containsAll(collection);
	}

	@Override
	public final boolean addAll(final Collection collection) {
		// Reports a change for any non-empty collection and false for an empty one, since addEntry
		// always returns true.
		boolean changed = false;
		final Iterator<DxfObjectBase> iterator = collection.iterator();
		while (iterator.hasNext()) {
			addEntry(iterator.next());
			changed = true;
		}
		return changed;
	}

	@Override
	public final boolean removeAll(final Collection collection) {
		boolean changed = false;
		final Iterator<Object> iterator = collection.iterator();
		while (iterator.hasNext()) {
			if (remove(iterator.next())) {
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public final boolean retainAll(final Collection collection) {
		throw new UnsupportedOperationException("No retainAll() for UniqueDictionaryView");
	}

	@Override
	public final void clear() {
		dictionary.clearEntries();
	}

	@Override
	public final boolean add(final Object o) {
		return addEntry((DxfObjectBase) o);
	}
}
