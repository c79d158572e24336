/*
 * EntityConsumer that stores the given handle as the viewport's clipping boundary handle, without
 * resolving it to an object.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ViewportHandleSetter implements EntityConsumer
{
    private DxfVIEWPORT viewport;

    ViewportHandleSetter(DxfVIEWPORT viewport)
    {
        this.viewport = viewport;
    }

    @Override
    public final void consume(DxfHandle handle)
    {
        this.viewport.clippingBoundaryHandle = handle;
    }
}
