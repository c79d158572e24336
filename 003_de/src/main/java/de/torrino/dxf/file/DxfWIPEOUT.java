package de.torrino.dxf.file;

/**
 * The WIPEOUT entity, based on the image entity.
 */
public class DxfWIPEOUT extends DxfImageBase {

    /**
     * Constructs a DxfWIPEOUT object
     */
    public DxfWIPEOUT(DxfFile file) {
        super(file);
    }

    /**
     * Creates a copy of a {@link DxfWIPEOUT} object.
     *
     * @param source the object to copy
     * @param resolver the document resolver
     */
    protected DxfWIPEOUT(DxfWIPEOUT source, DocumentResolver resolver) {
        super( source, resolver );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean hasDefaultExtrusion() {
        return false;
    }

    @Override
    protected final boolean isAccepted(AcadVersion version) {
        // Accepted only for versions reported as post-1009.
        return version.isPost1009();
    }

    @Override
    public final String getTypeName() {
        return "WIPEOUT";
    }

    @Override
    public final EntityType getEntityType() {
        return EntityVisitor.wipeoutType;
    }

    @Override
    public final void accept(EntityVisitor visitor, Object userData) {
        visitor.visit( this, userData );
    }

    @Override
    public final boolean isImageLoaded() {
        // Always reports the image as loaded, whatever the stored data.
        return true;
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver resolver) {
        return new DxfWIPEOUT( this, resolver );
    }

}
