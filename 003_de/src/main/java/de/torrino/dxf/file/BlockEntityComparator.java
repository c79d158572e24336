/*
 * Orders Pair objects by their keys, which must be DxfHandle instances, through
 * DxfHandle.compareValue; the sort table passed to the constructor is not kept.
 */
package de.torrino.dxf.file;

import java.util.Comparator;

import unnamed.Pair;

final class BlockEntityComparator implements Comparator
{
    BlockEntityComparator(DxfSORTENTSTABLE sortEntsTable)
    {
    }

    /**
     * Compares pairs by their DxfHandle keys.
     */
    @Override
    public final int compare(Object ha, Object hb)
    {
        Pair xa = (Pair)ha;
        Pair xb = (Pair)hb;
        return ((DxfHandle) xa.key).compareValue((DxfHandle) xb.key);
    }
}
