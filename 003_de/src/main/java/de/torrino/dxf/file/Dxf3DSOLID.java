package de.torrino.dxf.file;

import unnamed.CurveSink;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.Transform2;

/**
 * Represents an ACIS based 3D solid entity.
 */
public class Dxf3DSOLID extends DxfAcisBasedEntity {
    EntityBase historyRef;   // 350

    /**
     * Creates a new (empty) {@link Dxf3DSOLID} instance.
     *
     * @param dxfDocument a document.
     */
    public Dxf3DSOLID(final DxfFile dxfDocument) {
        super(dxfDocument);
    }

    protected Dxf3DSOLID(Dxf3DSOLID clone, DocumentResolver ctx) {
        super(clone, ctx);
        // The history reference is re-bound through the copy context, so the clone refers to the
        // counterpart the context provides instead of the source's object.
        if (clone.historyRef != null) {
            ctx.emitTo(clone.historyRef.getHandle2(), CreateMode.SharedCreate, new SolidReferenceSetter(this));
        }
    }

    protected final boolean isAccepted(AcadVersion version) {
        return false;
    }

    public final boolean isTransformDependent() {
        return true;
    }

    public final void applyTransform(CurveSink target, Transform2 tr) {
        // Not supported
    }

    public final String getTypeName() {
        return "3DSOLID";
    }

    public final boolean visitString(final short code, final String value, final DxfParseContext ctx) {
        switch (code) {
            case 350:  // soft pointer to history entity
                Long handle;
                // A handle of 0 is ignored. Any other handle is always resolved later through the
                // context, even when the object was already read.
                if ((handle = DxfHandle.parseHandle(value)) != 0) {
                    ctx.addReference(handle, new SolidReferenceDeferredSetter(this));
                }
                return true;
            default:
                return super.visitString(code, value, ctx);
        }
    }

    public final void writeTo(final CountingGroupWriter out) {
        super.writeTo(out);
        // The AcDb3dSolid marker and group 350 are written only when the document's handling flag
        // is set.
        if (getDocument().isHandlingFlag()) {
            out.writeString(100, "AcDb3dSolid");
            out.writeObjectHandle(350, historyRef);
        }
    }

    /**
     * Creates a copy of this particular object - generates a clone.
     *
     * @param ctx copy context to remap handles.
     *
     * @return a clone or an empty object.
     */
    protected final DxfObjectBase createCopy(DocumentResolver ctx) {
        return new Dxf3DSOLID(this, ctx);
    }

}
