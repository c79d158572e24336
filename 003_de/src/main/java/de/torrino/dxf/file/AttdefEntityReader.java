package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.DxfGroupVisitor;
import unnamed.DxfParseContext;
import unnamed.ObjectVisitor;

/**
 * Helper class for reading an ATTDEF reference (331) and its text (300) of a TABLE cell.
 */
public final class AttdefEntityReader implements DxfGroupVisitor, ObjectVisitor {

    DxfATTDEF attdef; // reference to an ATTDEF
    private String text;

    /**
     * Creates a new {@link AttdefEntityReader} instance.
     */
    private AttdefEntityReader(TableRecordVariable owner) {
    }

    /**
     * Copy constructor: the ATTDEF link is not copied directly but requested from the copy
     * context, which later sets it on this instance through AttdefLinkResolver. The text is taken
     * over as is.
     */
    private AttdefEntityReader(TableRecordVariable owner, AttdefEntityReader clone, DocumentResolver ctx) {
        if (clone.attdef != null) {
            ctx.emitTo(clone.attdef.getHandle2(), CreateMode.SharedCreate, new AttdefLinkResolver(this, owner));
        }
        this.text = clone.text;
    }

    /**
     * Returns the attdef (could be {@code null}).
     *
     * @return the attdef (could be {@code null}).
     */
    public final DxfATTDEF getAttdef() {
        return attdef;
    }

    public final boolean visitDouble(final short code, final double value, final DxfParseContext ctx) {
        return false;
    }

    public final boolean visitShort(final short code, final short value, final DxfParseContext ctx) {
        return false;
    }

    public final boolean visitInt(final short code, final int value, final DxfParseContext ctx) {
        return false;
    }

    public final boolean visitLong(final short code, final long value, final DxfParseContext ctx) {
        return false;
    }

    public final boolean visitString(final short code, final String value, final DxfParseContext ctx) {
        switch (code) {
            case 331:
                Long handle;
                // A handle of 0 means no reference, so the ATTDEF stays unset.
                if ((handle = DxfHandle.parseHandle(value)) != 0) {
                    DxfHandle obj;
                    // An ATTDEF that was already read is linked at once; otherwise the link waits
                    // until the parse context resolves the handle.
                    if ((obj = ctx.getObject(handle)) != null) {
                        attdef = (DxfATTDEF) obj.findInOwner(DxfATTDEF.class);
                    }
                    else {
                        ctx.addReference(handle, new AttdefResolver(this));
                    }
                }
                break;
            case 300:
                text = value;
                break;
            // Returning false leaves all other group codes to the caller.
            default:
                return false;
        }
        return true;
    }

    public final boolean visitBytes(final short code, final byte[] value, final DxfParseContext ctx) {
        return false;
    }

    public final boolean visitObject(final DxfParseContext ctx) {
        return true;
    }

    /**
     * Writes out the current content.
     *
     * @param out the group writer.
     */
    public final void writeTo(final CountingGroupWriter out) {
        out.writeObjectHandle(331, attdef, false);
        // Group 300 is written only when the text differs from null.
        out.writeStringIfChanged(300, text, null);
    }

    // Package access to the private constructors; the byte parameter only distinguishes the signature.
    AttdefEntityReader(TableRecordVariable owner, AttdefEntityReader clone, DocumentResolver ctx, byte marker) {
        this(owner, clone, ctx);
    }

    AttdefEntityReader(TableRecordVariable owner, byte marker) {
        this(owner);
    }

}
