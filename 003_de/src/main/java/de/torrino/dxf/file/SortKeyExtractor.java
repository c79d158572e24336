package de.torrino.dxf.file;

import unnamed.Function;

/**
 * A functor to extract the value of a handle.
 */
final class SortKeyExtractor implements Function
{
	public final Object apply(final Object source) {
		// sortByKey sorts these results and reads them as Long, so the value must be a Long.
		return ((DxfHandle)source).getValue();
	}
}
