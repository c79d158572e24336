package de.torrino.dxf.file;

import unnamed.Predicate;

/**
 * Filter for hatch boundary objects with flag 1 or flag 16.
 */
final class Flag17Filter implements Predicate
{

	/**
	 * @return <code>true</code> if the object is acceptable
	 */
	@Override
	public final boolean test(Object object)
	{
		HatchBoundary boundary = (HatchBoundary) object;
		// Either bit suffices, so types 1, 16 and 17 all pass.
		return (boundary.getBoundaryType() & (16 | 1)) != 0;
	}
}
