package de.torrino.dxf.file;

import unnamed.EntityConsumer;
import unnamed.HandleGroupValue;

/**
* An entity consumer that sets a list element for the DXF dom.
*/
final class ShortListElementSetter implements EntityConsumer
{
    private int index;
    private short ct;
    private DxfSkippedEntity e;

    ShortListElementSetter(DxfSkippedEntity e, int index, short ct)
    {
        this.e = e;
        this.index = index;
        this.ct = ct;
    }

    @Override
    public final void consume(DxfHandle hand)
    {
        // Same as ListElementSetter, but the code is given directly as a short.
        e.groups.set(index, new HandleGroupValue(ct, hand));
    }
}
