package de.torrino.dxf.file;

import unnamed.ObjectFilter;

/**
 * Accepts every object, including null.
 */
final class AcceptAllFilter implements ObjectFilter
{

	/**
	 * @return <code>true</code> if the object is acceptable
	 */
	@Override
	public final boolean accept(Object object)
	{
		return true;
	}
}
