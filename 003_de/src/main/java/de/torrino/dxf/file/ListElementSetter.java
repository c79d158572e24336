package de.torrino.dxf.file;

import unnamed.CodeTypes;
import unnamed.HandleGroupValue;

/**
* A value setter that sets a list element for the DXF dom.
*/
final class ListElementSetter implements ValueSetter
{
    private int index;
    private CodeTypes ct;
    private DxfSkippedEntity e;

    ListElementSetter(DxfSkippedEntity e, int index, CodeTypes ct)
    {
        this.e = e;
        this.index = index;
        this.ct = ct;
    }

    @Override
    public final void set(DxfHandle hand)
    {
        // Overwrites the group at the stored index with a handle group that keeps the stored code.
        e.groups.set(index, new HandleGroupValue(ct.getCode(), hand));
    }
}
