/*
 * Callback that stores the handle it receives as the cloner's blockRecordHandle, which
 * checkFinished needs before it can proceed.
 */
package de.torrino.dxf.file;

final class CloneRecordHandleSetter implements ValueSetter
{
    private SortEntsTableCloner cloner;

    CloneRecordHandleSetter(SortEntsTableCloner cloner, DxfSORTENTSTABLE sortEntsTable)
    {
        this.cloner = cloner;
    }

    @Override
    public final void set(DxfHandle h)
    {
        this.cloner.blockRecordHandle = h;
    }
}
