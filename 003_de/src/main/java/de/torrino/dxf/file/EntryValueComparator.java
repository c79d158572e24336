/*
 * Orders map entries from DxfHandle to Long by their Long value, ascending; the handle keys play
 * no part and the constructor argument is not kept.
 */
package de.torrino.dxf.file;

import java.util.Comparator;
import java.util.Map;

final class EntryValueComparator implements Comparator
{
    EntryValueComparator(DxfSORTENTSTABLE sortEntsTable)
    {
    }

    /**
     * Compares sort entries by their sort order.
     */
    @Override
    public final int compare(Object ha, Object hb)
    {
        Map.Entry<DxfHandle,Long> xa = (Map.Entry<DxfHandle,Long>)ha;
        Map.Entry<DxfHandle,Long> xb = (Map.Entry<DxfHandle,Long>)hb;
        long sa = xa.getValue().longValue();
        long sb = xb.getValue().longValue();
        // Compares explicitly instead of subtracting, since a difference of two far-apart longs
        // could overflow.
        if (sa==sb)
            return 0;
        if (sa<sb)
            return -1;
        return 1;
    }
}
