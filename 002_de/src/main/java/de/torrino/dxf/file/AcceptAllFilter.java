package de.torrino.dxf.file;

import unnamed.Predicate;

/**
 * Accepts every object, including null.
 */
final class AcceptAllFilter implements Predicate
{

	/**
	 * @return <code>true</code> if the object is acceptable
	 */
	@Override
	public final boolean test(Object object)
	{
		return true;
	}
}
