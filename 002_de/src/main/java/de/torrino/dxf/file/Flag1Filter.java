package de.torrino.dxf.file;

import unnamed.Predicate;

/**
 * Filter for hatch boundary objects with flag 1.
 */
final class Flag1Filter implements Predicate
{

	/**
	 * @return <code>true</code> if the object is acceptable
	 */
	@Override
	public final boolean test(Object object)
	{
		HatchBoundary boundary = (HatchBoundary) object;
		// Only bit 1 of the boundary type is tested. Non-HatchBoundary objects throw
		// ClassCastException.
		return (boundary.getBoundaryType() & 1) != 0;
	}
}
