package de.torrino.dxf.file;

/**
 * Represents ACDB placeholder skipped object.
 */
public class DxfACDBPLACEHOLDER extends DxfSimpleObject {

    /**
     * Creates a new (empty) {@link DxfACDBPLACEHOLDER} instance.
     *
     * @param dxfDocument a document.
     */
    public DxfACDBPLACEHOLDER(final DxfFile dxfDocument) {
        super(dxfDocument);
    }

    protected DxfACDBPLACEHOLDER(DxfACDBPLACEHOLDER clone, DocumentResolver ctx) {
        super(clone, ctx);
    }

    protected final boolean isAccepted(AcadVersion version) {
        // Accepted for post-1009 versions up to and including R2013, but not for newer ones.
        return version.isPost1009() && !version.isNewerThan(AcadVersion.R2013);
    }

    public final String getObjectName() {
        return "ACDBPLACEHOLDER";
    }

    public final String getSubclassName() {
        return "";
    }

    /**
     * Creates a copy of this particular object - generates a clone.
     *
     * @param ctx copy context to remap handles.
     *
     * @return a clone or an empty object.
     */
    protected final DxfObjectBase createCopy(DocumentResolver ctx) {
        return new DxfACDBPLACEHOLDER(this, ctx);
    }

}
