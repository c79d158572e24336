/*
 * Models a DXF IMAGE entity on top of DxfImageBase. It adds only its type name, entity type,
 * visitor dispatch and copying. It is accepted only for versions where isPost1009 holds and it
 * reports a default extrusion. All other image state and behaviour comes from the base class.
 */
package de.torrino.dxf.file;

public class DxfIMAGE extends DxfImageBase
{
    public DxfIMAGE(DxfFile owner)
    {
        super(owner);
    }

    protected DxfIMAGE(DxfIMAGE src, DocumentResolver visitor)
    {
        super(src, visitor);
    }

    @Override
    protected final boolean hasDefaultExtrusion()
    {
        return true;
    }

    @Override
    protected final boolean isAccepted(AcadVersion version)
    {
        return version.isPost1009();
    }

    @Override
    public final String getTypeName()
    {
        return "IMAGE";
    }

    @Override
    public final EntityType getEntityType()
    {
        return EntityVisitor.imageType;
    }

    @Override
    public final void accept(EntityVisitor visitor, Object param)
    {
        visitor.visit(this, param);
    }

    @Override
    public final boolean isImageLoaded()
    {
        // This entity always reports its image as not loaded.
        return false;
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver visitor)
    {
        return new DxfIMAGE(this, visitor);
    }
}
