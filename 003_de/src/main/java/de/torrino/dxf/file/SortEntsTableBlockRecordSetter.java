/*
 * Callback that looks up the DxfBLOCK_RECORD owning the given handle through findInOwner and
 * stores it as the sort table's block record.
 */
package de.torrino.dxf.file;

final class SortEntsTableBlockRecordSetter implements ValueSetter
{
    private DxfSORTENTSTABLE sortEntsTable;

    SortEntsTableBlockRecordSetter(DxfSORTENTSTABLE sortEntsTable)
    {
        this.sortEntsTable = sortEntsTable;
    }

    @Override
    public final void set(DxfHandle h)
    {
        this.sortEntsTable.blockRecord = (DxfBLOCK_RECORD)h.findInOwner(DxfBLOCK_RECORD.class);
    }
}
