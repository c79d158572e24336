/*
 * ValueSetter that resolves the handle to a DxfLAYER through findInOwner and adds it to the
 * viewport's frozen layers; a null result adds nothing.
 */
package de.torrino.dxf.file;

final class ViewportLayerAdder implements ValueSetter
{
    private DxfVIEWPORT viewport;

    ViewportLayerAdder(DxfVIEWPORT viewport)
    {
        this.viewport = viewport;
    }

    @Override
    public final void set(DxfHandle handle)
    {
        DxfLAYER xLayer;
        if ((xLayer = (DxfLAYER)handle.findInOwner(DxfLAYER.class))!=null) {
            this.viewport.frozenLayers.add(xLayer);
        }
    }
}
