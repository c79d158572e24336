/*
 * A predicate whose test returns true for any object, null included.
 */
package de.torrino.dxf.file;

import unnamed.Predicate;

final class AcceptAllFilter implements Predicate
{
	@Override
	public final boolean test(final Object o)
	{ return true; }
}
