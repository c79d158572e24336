/*
 * Maps a DxfHandle to its owner.
 */
package de.torrino.dxf.file;

import unnamed.Function;

final class ValueExtractor implements Function
{
	@Override
	public final Object apply(final Object o)
	{ return ((DxfHandle) o).getOwner(); }
}
