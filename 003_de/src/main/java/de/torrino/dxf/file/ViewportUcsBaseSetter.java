/*
 * ValueSetter form of the same lookup: the handle's DxfUCS becomes the viewport's orthographic
 * UCS.
 */
package de.torrino.dxf.file;

final class ViewportUcsBaseSetter implements ValueSetter
{
    private DxfVIEWPORT viewport;

    ViewportUcsBaseSetter(DxfVIEWPORT viewport)
    {
        this.viewport = viewport;
    }

    @Override
    public final void set(DxfHandle handle)
    {
        this.viewport.orthographicUcs = (DxfUCS)handle.findInOwner(DxfUCS.class);
    }
}
