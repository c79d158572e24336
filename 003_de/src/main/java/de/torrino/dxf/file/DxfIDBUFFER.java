/*
 * Models a DXF IDBUFFER object that carries no data beyond its DxfSimpleObject base. It is
 * accepted only for versions where isPost1009 holds, has an empty subclass name and is copied
 * through its copy constructor.
 */
package de.torrino.dxf.file;

public class DxfIDBUFFER extends DxfSimpleObject
{
    public DxfIDBUFFER(DxfFile owner)
    {
        super(owner);
    }

    protected DxfIDBUFFER(DxfIDBUFFER src, DocumentResolver visitor)
    {
        super(src, visitor);
    }

    @Override
    protected final boolean isAccepted(AcadVersion version)
    {
        return version.isPost1009();
    }

    @Override
    public final String getSubclassName()
    {
        // The subclass name is empty, unlike the hatch, which reports "AcDbHatch".
        return "";
    }

    @Override
    public final String getTypeName()
    {
        return "IDBUFFER";
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver visitor)
    {
        return new DxfIDBUFFER(this, visitor);
    }
}
