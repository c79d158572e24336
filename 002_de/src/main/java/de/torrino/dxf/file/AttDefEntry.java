/*
 * Holds one attribute-definition link of a table cell: a DxfATTDEF reference read from group 331
 * and a text value read from group 300. Both are written back in that order. While parsing, a 331
 * handle is resolved at once when the parse context already knows the object; otherwise an
 * AttDefRefSetter is registered and fills attDef later. The copy path passes the source's
 * reference through a DocumentResolver with a callback instead of copying the field.
 * TableRecordEntry creates and owns these entries.
 */
package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;
import unnamed.GroupHandler;
import unnamed.ObjectVisitor;
import unnamed.DxfParseContext;

public final class AttDefEntry implements GroupHandler, ObjectVisitor {
    /**
     * Package-visible so AttDefRefSetter can assign it when a deferred handle resolves; it stays
     * null for a zero handle or an unresolved one.
     */
    DxfATTDEF attDef;
    private String text;

    private AttDefEntry(final TableRecordEntry table) {
    }

    private AttDefEntry(final TableRecordEntry author, final AttDefEntry original, final DocumentResolver cache) {
        if (original.attDef != null) {
            // The copy's attDef is set by the callback given to emitTo, not copied from original,
            // so it is null until that callback runs.
            cache.emitTo(original.attDef.getHandle2(), CreateMode.SharedCreate, new AttDefRefSetter(this, author)::consume);
        }
        this.text = original.text;
    }

    public final DxfATTDEF getAttDef() {
        return this.attDef;
    }

    @Override
    public final boolean visitDouble(final short code, final double n, final DxfParseContext listener) {
        return false;
    }

    @Override
    public final boolean visitShort(final short code, final short n, final DxfParseContext listener) {
        return false;
    }

    @Override
    public final boolean visitInt(final short code, final int i, final DxfParseContext listener) {
        return false;
    }

    @Override
    public final boolean visitLong(final short code, final long n, final DxfParseContext listener) {
        return false;
    }

    @Override
    public final boolean visitString(final short code, final String text, final DxfParseContext listener) {
        switch (code) {
            case 300:
                this.text = text;
                return true;
            case 331: {
                final Long longHandle = DxfHandle.parseHandle(text);
                // A zero handle means no reference: the group still counts as consumed, but attDef
                // stays null.
                if (longHandle.longValue() != 0L) {
                    // For an object already parsed, the DxfATTDEF is taken through findInOwner on
                    // its handle right away.
                    final DxfHandle handle = listener.getObject(longHandle);
                    if (handle != null) {
                        this.attDef = (DxfATTDEF)handle.findInOwner(DxfATTDEF.class);
                    }
                    else {
                        // Not parsed yet, so a deferred setter is registered; no TableRecordEntry
                        // is passed for a parsed reference.
                        listener.addReference(longHandle, new AttDefRefSetter(this, null));
                    }
                }
                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public final boolean visitBytes(final short code, final byte[] array, final DxfParseContext listener) {
        return false;
    }

    @Override
    public final boolean visitObject(final DxfParseContext listener) {
        return true;
    }

    @Override
    public final void writeTo(final CountingGroupWriter writer) {
        // The handle goes out before the text, matching the 331-then-300 order TableRecordEntry
        // expects when it routes a 300 to its last entry.
        writer.writeObjectHandle(331, this.attDef, false);
        writer.writeStringIfChanged(300, this.text, null);
    }

    /**
     * Package-level route to the private copy constructor; TableRecordEntry uses it when copying
     * its attribute list.
     */
    AttDefEntry(TableRecordEntry tableRecordEntry, AttDefEntry original, DocumentResolver cache,
                byte b) {
        this(tableRecordEntry, original, cache);
    }

    AttDefEntry(TableRecordEntry tableRecordEntry, byte b) {
        this(tableRecordEntry);
    }
}
