/*
 * EntityConsumer that resolves the handle to a DxfUCS through findInOwner and stores the result as
 * the viewport's orthographic UCS.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class ViewportUcsBaseHandleSetter implements EntityConsumer
{
    private DxfVIEWPORT viewport;

    ViewportUcsBaseHandleSetter(DxfVIEWPORT viewport)
    {
        this.viewport = viewport;
    }

    @Override
    public final void consume(DxfHandle handle)
    {
        this.viewport.orthographicUcs = (DxfUCS)handle.findInOwner(DxfUCS.class);
    }
}
