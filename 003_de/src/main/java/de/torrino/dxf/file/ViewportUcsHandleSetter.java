/*
 * EntityConsumer that resolves the handle to a DxfUCS through findInOwner and stores it as the
 * viewport's named UCS.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ViewportUcsHandleSetter implements EntityConsumer
{
    private DxfVIEWPORT viewport;

    ViewportUcsHandleSetter(DxfVIEWPORT viewport)
    {
        this.viewport = viewport;
    }

    @Override
    public final void consume(DxfHandle handle)
    {
        this.viewport.namedUcs = (DxfUCS)handle.findInOwner(DxfUCS.class);
    }
}
