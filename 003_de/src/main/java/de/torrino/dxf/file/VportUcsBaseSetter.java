/*
 * ValueSetter that stores the DxfUCS found for the handle as the VPORT's base UCS.
 */
package de.torrino.dxf.file;

final class VportUcsBaseSetter implements ValueSetter
{
    private DxfVPORT vport;

    VportUcsBaseSetter(DxfVPORT vport)
    {
        this.vport = vport;
    }

    @Override
    public final void set(DxfHandle handle)
    {
        this.vport.baseUcs = (DxfUCS)handle.findInOwner(DxfUCS.class);
    }
}
