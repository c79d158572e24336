/*
 * True when bit 1, bit 16 or both are set. For example, type 16 gives 16 and is true, while type 2
 * gives 0 and is false.
 */
package de.torrino.dxf.file;

import unnamed.Predicate;

final class Mask17Filter implements Predicate
{
	@Override
	public final boolean test(final Object o)
	{ return (((HatchBoundary) o).getBoundaryType() & 17) != 0; }
}
