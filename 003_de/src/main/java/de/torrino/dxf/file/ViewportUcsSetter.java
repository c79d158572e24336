/*
 * ValueSetter that stores the DxfUCS found for the handle as the viewport's named UCS.
 */
package de.torrino.dxf.file;

final class ViewportUcsSetter implements ValueSetter
{
    private DxfVIEWPORT viewport;

    ViewportUcsSetter(DxfVIEWPORT viewport)
    {
        this.viewport = viewport;
    }

    @Override
    public final void set(DxfHandle handle)
    {
        this.viewport.namedUcs = (DxfUCS)handle.findInOwner(DxfUCS.class);
    }
}
