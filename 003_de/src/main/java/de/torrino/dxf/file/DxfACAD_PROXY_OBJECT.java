package de.torrino.dxf.file;

/**
 * Represents a proxy object.
 */
public class DxfACAD_PROXY_OBJECT extends DxfSimpleObject {

    /**
     * Creates a new (empty) {@link DxfACAD_PROXY_OBJECT} instance.
     *
     * @param dxfDocument a document.
     */
    public DxfACAD_PROXY_OBJECT(final DxfFile dxfDocument) {
        super(dxfDocument);
    }

    /**
     * Copy constructor; all copying is left to DxfSimpleObject.
     */
    protected DxfACAD_PROXY_OBJECT(DxfACAD_PROXY_OBJECT clone, DocumentResolver ctx) {
        super(clone, ctx);
    }

    protected final boolean isAccepted(AcadVersion version) {
        return false;
    }

    public final String getObjectName() {
        return "ACAD_PROXY_OBJECT";
    }

    public final String getSubclassName() {
        return "AcDbProxyObject";
    }

    /**
     * Creates a copy of this particular object - generates a clone.
     *
     * @param ctx copy context to remap handles.
     *
     * @return a clone or an empty object.
     */
    protected final DxfObjectBase createCopy(DocumentResolver ctx) {
        return new DxfACAD_PROXY_OBJECT(this, ctx);
    }

}
