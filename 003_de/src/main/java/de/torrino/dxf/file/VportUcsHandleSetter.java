/*
 * EntityConsumer that resolves the handle to a DxfUCS through findInOwner and stores it as the
 * VPORT's UCS.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class VportUcsHandleSetter implements EntityConsumer
{
    private DxfVPORT vport;

    VportUcsHandleSetter(DxfVPORT vport)
    {
        this.vport = vport;
    }

    @Override
    public final void consume(DxfHandle handle)
    {
        this.vport.ucs = (DxfUCS) handle.findInOwner(DxfUCS.class);
    }
}
