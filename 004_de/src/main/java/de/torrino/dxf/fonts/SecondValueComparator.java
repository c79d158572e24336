/*
 * Orders IntPair objects by ascending second value only, ignoring first; any other object passed
 * in fails the cast with a ClassCastException.
 */
package de.torrino.dxf.fonts;

import java.util.Comparator;

/**
* Comparator to sort IntPair instances by their second value
*/
final class SecondValueComparator implements Comparator
{
    @Override
    public final int compare(Object o1, Object o2)
    {
        IntPair p1 = (IntPair) o1;
        IntPair p2 = (IntPair) o2;
        int v1 = p1.second();
        int v2 = p2.second();
        if (v1 < v2) {
            return -1;
        } else if (v1 > v2) {
            return 1;
        } else {
            return 0;
        }
    }
}
