/*
 * A predicate on HatchBoundary objects that is true when bit 16 of the boundary type is set.
 */
package de.torrino.dxf.file;

import unnamed.Predicate;

final class Bit16Filter implements Predicate
{
	@Override
	public final boolean test(final Object o)
	{ return (((HatchBoundary) o).getBoundaryType() & 16) != 0; }
}
