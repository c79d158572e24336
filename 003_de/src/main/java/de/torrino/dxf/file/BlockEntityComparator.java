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
        Pair<DxfHandle,DxfEntity> xa = (Pair<DxfHandle,DxfEntity>)ha;
        Pair<DxfHandle,DxfEntity> xb = (Pair<DxfHandle,DxfEntity>)hb;
        // Only the handle key decides the order; the paired entity never affects the result.
        return DxfHandle.ORDER.compare(xa.key, xb.key);
    }
}
