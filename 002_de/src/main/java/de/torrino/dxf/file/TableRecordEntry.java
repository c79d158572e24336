/*
 * Models one cell of a DxfACAD_TABLE. The visit methods collect the cell's groups during parsing,
 * the copy constructor rebuilds a cell through a DocumentResolver, and writeTo emits the groups
 * again. Groups 140 and 7, and any short group not matched here, are forwarded to the cell's
 * ExtendedData. References to a block record (340), a shared handle (344) and attribute
 * definitions (331, each followed by an optional 300) are either resolved at once or registered as
 * callbacks that later fill the package-visible fields. visitObject prunes the attribute list and
 * then hands over to the extended data's own visitObject.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CountingGroupWriter;
import unnamed.GroupHandler;
import unnamed.ObjectVisitor;
import unnamed.DxfParseContext;

public final class TableRecordEntry implements GroupHandler, ObjectVisitor {
    private DxfACAD_TABLE       table;
    /**
     * Read from int group 90 and written back as 90 unchanged; it is not derived from attDefs or
     * any other content.
     */
    private int                 groupCount;
    private short               cellType;
    private short               cellFlags;
    private boolean             flag173;
    private boolean             flag174;
    private short               alignmentCode;
    private short               formatFlags;
    /**
     * Filled from short group 177 or int group 91, and the last one read wins. writeTo emits it as
     * int 91 when cell values are supported, otherwise cast to a short under 177.
     */
    private int                 borderStyle;
    private boolean             inheritFlag;
    private double              scale;
    /**
     * Starts empty so that appending groups 1, 2 and 3 never produces a leading "null", which Java
     * string concatenation would give for a null field.
     */
    private String              text;
    /**
     * Defaults to 1.0 in new cells, is set by group 144, and is written only for cells whose
     * cellType is not 1.
     */
    private double              lengthFactor;
    /**
     * Raw list of AttDefEntry, where null means no attribute definitions. It is a LinkedList while
     * parsing and an ArrayList sized to the source in copies.
     */
    private List                attDefs;
    private final ExtendedData extendedData;
    private int                 cellValueType;
    /**
     * Concatenation of groups 302 and 303, written back only when the version has
     * TABLE_CELL_VALUES.
     */
    private String              extraText;
    private int                 value93;
    private int                 value94;
    private int                 value95;
    private int                 value96;

    /**
     * Package-visible so SharedHandleSetter and SharedBlockSetter can store the raw handle from
     * group 344 or from the copy resolver.
     */
    DxfHandle                      sharedBlockRef;
    /**
     * Package-visible so the block-record setters can assign the record resolved from group 340 or
     * from the copy resolver.
     */
    DxfBLOCK_RECORD             blockRecord;

    public TableRecordEntry(final DxfACAD_TABLE table) {
        this.table = table;
        this.extendedData = new ExtendedData();
        this.extraText = "";
        this.text = "";
        this.lengthFactor = 1.0;
    }

    /**
     * Copy constructor: plain values are assigned directly. The block record, shared handle and
     * each attribute entry go through cache.emitTo with callbacks that set this cell's fields,
     * instead of reusing the source's references.
     */
    public TableRecordEntry(final DxfACAD_TABLE table, final TableRecordEntry original, final DocumentResolver cache) {
        this.table = table;
        this.cellType = original.cellType;
        this.cellFlags = original.cellFlags;
        this.flag173 = original.flag173;
        this.flag174 = original.flag174;
        this.alignmentCode = original.alignmentCode;
        this.formatFlags = original.formatFlags;
        this.borderStyle = original.borderStyle;
        this.inheritFlag = original.inheritFlag;
        this.scale = original.scale;
        if (original.sharedBlockRef != null) {
            cache.emitTo(original.sharedBlockRef, CreateMode.SharedCreate, new SharedBlockSetter(this, table)::consume);
        }
        this.text = original.text;
        if (original.blockRecord != null) {
            cache.emitTo(original.blockRecord.getHandle2(), CreateMode.SharedCreate, new SharedBlockRecordSetter(this, table)::consume);
        }
        this.lengthFactor = original.lengthFactor;
        if (original.attDefs != null) {
            // Each entry is rebuilt with this cell as owner, keeping the source order that writeTo
            // relies on.
            this.attDefs = new ArrayList(original.attDefs.size());
            for (Iterator iter = original.attDefs.iterator(); iter.hasNext(); ) {
                final AttDefEntry attDef = (AttDefEntry)iter.next();
                this.attDefs.add(new AttDefEntry(this, attDef, cache, (byte)0));
            }
        }
        this.extendedData = original.extendedData.copy();
        this.cellValueType = original.cellValueType;
        this.extraText = original.extraText;
        this.groupCount = original.groupCount;
        this.value93 = original.value93;
        this.value94 = original.value94;
        this.value95 = original.value95;
        this.value96 = original.value96;
    }

    @Override
    public final boolean visitDouble(final short code, final double value, final DxfParseContext listener) {
        // Group 140 goes to the extended data, and other unlisted double codes return false;
        // unlike visitShort, which forwards every unmatched code.
        switch (code) {
            case 144:
                this.lengthFactor = value;
                return true;
            case 145:
                this.scale = value;
                return true;
            case 140:
                return this.extendedData.visitDouble(code, value, listener);
            default:
                return false;
        }
    }

    @Override
    public final boolean visitShort(final short code, final short value, final DxfParseContext listener) {
        switch (code) {
            case 171:
                this.cellType = value;
                return true;
            case 172:
                this.cellFlags = value;
                return true;
            // Groups 173, 174 and 178 are stored as booleans: any non-zero short, e.g. 2 or -1,
            // becomes true.
            case 173:
                this.flag173 = (value != 0);
                return true;
            case 174:
                this.flag174 = (value != 0);
                return true;
            case 175:
                this.alignmentCode = value;
                return true;
            case 176:
                this.formatFlags = value;
                return true;
            // Shares borderStyle with int group 91, so a file carrying both keeps whichever came
            // later.
            case 177:
                this.borderStyle = value;
                return true;
            case 178:
                this.inheritFlag = (value != 0);
                return true;
            default:
                // Every short group not matched above is offered to the extended data, whose
                // answer becomes this method's result.
                return this.extendedData.visitShort(code, value, listener);
        }
    }

    @Override
    public final boolean visitInt(final short code, final int value, final DxfParseContext listener) {
        switch (code) {
            case 90:
                this.groupCount = value;
                return true;
            case 91:
                this.borderStyle = value;
                return true;
            case 92:
                this.cellValueType = value;
                return true;
            case 93:
                this.value93 = value;
                return true;
            case 94:
                this.value94 = value;
                return true;
            case 95:
                this.value95 = value;
                return true;
            case 96:
                this.value96 = value;
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean visitLong(final short code, final long n, final DxfParseContext listener) {
        return false;
    }

    @Override
    public final boolean visitString(final short code, final String text, final DxfParseContext listener) {
        switch (code) {
            // Cell text may arrive split over groups 1, 2 and 3. Pieces are appended in arrival
            // order, so "AB" followed by "CD" gives "ABCD".
            case 1:
            case 2:
            case 3:
                this.text += text;
                return true;
            case 7:
                return this.extendedData.visitString(code, text, listener);
            case 340: {
                final Long longHandle = DxfHandle.parseHandle(text);
                // A zero handle is consumed but leaves blockRecord unset. Otherwise a known object
                // is resolved now; an unknown one gets a BlockRecordRefSetter that fills the field
                // later.
                if (longHandle.longValue() != 0L) {
                    final DxfHandle handle = listener.getObject(longHandle);
                    if (handle != null) {
                        this.blockRecord = (DxfBLOCK_RECORD)handle.findInOwner(DxfBLOCK_RECORD.class);
                    }
                    else {
                        listener.addReference(longHandle, new BlockRecordRefSetter(this));
                    }
                }
                return true;
            }
            // Group 344 is never looked up immediately: any non-zero handle is registered through
            // addReference, and the handle itself is stored, not an owner.
            case 344: {
                final Long longHandle = DxfHandle.parseHandle(text);
                if (longHandle.longValue() != 0L) {
                    listener.addReference(longHandle, new SharedHandleSetter(this));
                }
                return true;
            }
            // Each 331 opens a new AttDefEntry, creating the list lazily, and the entry parses the
            // handle itself.
            case 331: {
                if (this.attDefs == null) {
                    this.attDefs = new LinkedList();
                }
                final AttDefEntry entry = new AttDefEntry(this, (byte)0);
                this.attDefs.add(entry);
                return entry.visitString(code, text, listener);
            }
            case 300: {
                // A 300 belongs to the most recently added entry; before any 331 it is accepted
                // and dropped.
                if (this.attDefs != null) {
                    return ((AttDefEntry)this.attDefs.get(this.attDefs.size() - 1)).visitString(code, text, listener);
                }
                return true;
            }
            case 302:
            case 303:
                this.extraText += text;
                return true;
            // These marker strings are accepted and dropped because writeTo regenerates them from
            // wantCells.
            case 301: // CELL_VALUE
            case 304: // ACVALUE_END
                return true;
            default:
                return false;
        }
    }

    @Override
    public final boolean visitBytes(final short code, final byte[] chunk, final DxfParseContext listener) {
        return false;
    }

    @Override
    public final boolean visitObject(final DxfParseContext listener) {
        if (this.attDefs != null) {
            // A list that is empty, or that holds exactly one entry whose reference is still null,
            // is discarded. writeTo then emits an empty 300 instead of a 179 count. So a lone 331
            // with handle 0, or one still awaiting resolution, vanishes, while two such entries
            // are both kept.
            if (this.attDefs.isEmpty() || (this.attDefs.size() == 1 && ((AttDefEntry)this.attDefs.get(0)).getAttDef() == null))
                this.attDefs = null;
            if (this.attDefs != null)
                for (final Iterator iter = this.attDefs.iterator(); iter.hasNext(); ) {
                    final AttDefEntry entry = (AttDefEntry)iter.next();
                    entry.visitObject(listener);
                }
        }
        // The cell's result comes solely from the extended data.
        return this.extendedData.visitObject(listener);
    }

    @Override
    public final void writeTo(final CountingGroupWriter writer) {
        // wantCells selects the layout. With TABLE_CELL_VALUES, the border is int 91 and the
        // 92/301 … 302/303/304 block is added; without it, the border is short 177 and that block
        // is omitted.
        final boolean wantCells = this.table.getVersion().hasOption(AcadVersion.TABLE_CELL_VALUES);
        writer.writeShort(171, this.cellType);
        writer.writeShort(172, this.cellFlags);
        writer.writeBoolean(173, this.flag173);
        writer.writeBoolean(174, this.flag174);
        writer.writeShort(175, this.alignmentCode);
        writer.writeShort(176, this.formatFlags);
        if (wantCells)
            writer.writeInt(91, this.borderStyle);
        else
            writer.writeShort(177, (short)this.borderStyle);
        writer.writeBoolean(178, this.inheritFlag);
        writer.writeDouble(145, this.scale);
        this.extendedData.writeTo(writer);
        if (wantCells) {
            writer.writeInt(92, this.cellValueType);
            writer.writeString(301, "CELL_VALUE");
        }
        writer.writeInt(93, this.value93);
        writer.writeInt(90, this.groupCount);
        // A cellType of 1 writes the text through writeLongString with codes 1 and 3, plus an
        // empty 300. Any other type writes the block record, length factor and attribute entries
        // instead.
        if (this.cellType == 1) {
            DxfFileObject.writeLongString(writer, 1, 3, this.text);
            writer.writeString(300, "");
        }
        else {
            writer.writeObjectHandle(340, this.blockRecord, false);
            writer.writeDouble(144, this.lengthFactor);
            // With no attributes, a single empty 300 is written. Otherwise 179 carries the count,
            // followed by each entry's 331/300 pair in list order.
            if (this.attDefs == null || this.attDefs.isEmpty())
                writer.writeString(300, "");
            else {
                writer.writeShort(179, this.attDefs.size());
                for (final Iterator iter = this.attDefs.iterator(); iter.hasNext(); ) {
                    final AttDefEntry entry = (AttDefEntry)iter.next();
                    entry.writeTo(writer);
                }
            }
        }
        writer.writeInt(94, this.value94);
        // Groups 95 and 96 go through writeIntIfChanged with 0 as reference, unlike 93 and 94,
        // which are written unconditionally.
        writer.writeIntIfChanged(95, this.value95, 0);
        writer.writeIntIfChanged(96, this.value96, 0);
        if (wantCells) {
            DxfFileObject.writeLongString(writer, 302, 303, this.extraText);
            writer.writeString(304, "ACVALUE_END");
        }
        writer.advance(15);
    }
}
