package de.torrino.dxf.file;

/**
 * Represents a proxy object.
 */
public class DxfACAD_PROXY_OBJECT extends DxfSkippedObject {

    /**
     * Creates a new (empty) {@link DxfACAD_PROXY_OBJECT} instance.
     *
     * @param dxfDocument a document.
     */
    public DxfACAD_PROXY_OBJECT(final DxfDocument dxfDocument) {
        super(dxfDocument);
    }

    /**
     * Copy constructor; all copying is left to DxfSkippedObject.
     */
    protected DxfACAD_PROXY_OBJECT(DxfACAD_PROXY_OBJECT clone, CopyContext ctx) {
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
    protected final DxfObjectBase createCopy(CopyContext ctx) {
        return new DxfACAD_PROXY_OBJECT(this, ctx);
    }

}
