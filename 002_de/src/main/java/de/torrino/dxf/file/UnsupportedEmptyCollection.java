package de.torrino.dxf.file;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * Helper collection class that denies write accesses
 *
 */
final class UnsupportedEmptyCollection extends AbstractCollection {
	private DxfFile file;

	private UnsupportedEmptyCollection(DxfFile file) {
		this.file = file;
	}

	@Override
	public final Iterator iterator() {
		// The iterator yields nothing, in line with size() being 0.
		return java.util.Collections.emptyIterator();
	}

	@Override
	public final int size() {
		return 0;
	}

	@Override
	public final boolean add(Object o) {
		// Every add fails with an error naming the file's version, so the collection stays empty.
		throw new DxfFileError("err!UnsupportedOperationForVersion", file.getVersion());
	}

	/**
	 * Checks for emptyness - always says yes because we have nothing
	 * 
	 * @see java.util.Collection#isEmpty()
	 */
	@Override
	public final boolean isEmpty() {
		return true;
	}
}
