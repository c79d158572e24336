package de.torrino.dxf.file;

/**
 * Sets the block record field from a resolved reference.
 *
 */
final class BlockRecordFieldSetter implements unnamed.ReferenceHandler
{
    private ReferenceTarget target;

    BlockRecordFieldSetter( ReferenceTarget target )
    {
        this.target = target;
    }

    @Override
    public final void handle( ObjectReference value )
    {
        // Unlike ObjectFieldSetter, the reference is resolved to a DxfBLOCK_RECORD before it is
        // stored.
        target.blockRecord = (DxfBLOCK_RECORD)value.resolve( DxfBLOCK_RECORD.class);
    }

}
