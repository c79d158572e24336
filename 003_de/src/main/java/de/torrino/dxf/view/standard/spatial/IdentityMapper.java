/*
 * Returns its input unchanged after casting it to StyleContext2; any other type throws
 * ClassCastException.
 */
package de.torrino.dxf.view.standard.spatial;

import unnamed.StyleContext2;
import unnamed.Function;

final class IdentityMapper implements Function
{
    @Override
    public final Object apply(Object o)
    {
        return (StyleContext2) o;
    }
}
