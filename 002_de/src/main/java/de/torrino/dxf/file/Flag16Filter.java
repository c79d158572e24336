package de.torrino.dxf.file;

import unnamed.Predicate;

/**
 * Filter for hatch boundary objects with flag 16.
 */
final class Flag16Filter implements Predicate
{

	/**
	 * @return <code>true</code> if the object is acceptable
	 */
	@Override
	public final boolean test(Object object)
	{
		HatchBoundary boundary = (HatchBoundary) object;
		// Only bit 16 of the boundary type is tested. Non-HatchBoundary objects throw
		// ClassCastException.
		return (boundary.getBoundaryType() & 16) != 0;
	}
}
