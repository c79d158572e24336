/*
 * Stores the DxfDIMSTYLE that a resolved handle finds in its owner directly into the tolerance's
 * dimStyle field.
 */
package de.torrino.dxf.file;

final class DimStyleSetter implements ValueSetter
{
    private DxfTOLERANCE t;

    DimStyleSetter(DxfTOLERANCE t)
    {
        this.t = t;
    }

    @Override
    public final void set(DxfHandle hand)
    {
        this.t.dimStyle = (DxfDIMSTYLE) hand.findInOwner(DxfDIMSTYLE.class);
    }

}
