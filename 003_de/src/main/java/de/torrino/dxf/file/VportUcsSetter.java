/*
 * ValueSetter that stores the DxfUCS found for the handle as the VPORT's UCS.
 */
package de.torrino.dxf.file;

final class VportUcsSetter implements ValueSetter
{
    private DxfVPORT vport;

    VportUcsSetter(DxfVPORT vport)
    {
        this.vport = vport;
    }

    @Override
    public final void set(DxfHandle handle)
    {
        this.vport.ucs = (DxfUCS)handle.findInOwner(DxfUCS.class);
    }
}
