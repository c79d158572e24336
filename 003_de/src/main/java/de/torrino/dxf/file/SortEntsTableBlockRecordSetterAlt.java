/*
 * Same block record lookup as SortEntsTableBlockRecordSetter, shaped as an EntityConsumer instead
 * of a ValueSetter, writing the held sort table's blockRecord.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class SortEntsTableBlockRecordSetterAlt implements EntityConsumer
{
    private DxfSORTENTSTABLE sortEntsTable;

    SortEntsTableBlockRecordSetterAlt(DxfSORTENTSTABLE sortEntsTable)
    {
        this.sortEntsTable = sortEntsTable;
    }

    @Override
    public final void consume(DxfHandle h)
    {
        this.sortEntsTable.blockRecord = (DxfBLOCK_RECORD)h.findInOwner(DxfBLOCK_RECORD.class);
    }
}
