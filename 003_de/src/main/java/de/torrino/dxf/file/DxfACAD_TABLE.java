/*
 * Parses, copies and writes a table entity that is stored as a block reference with extra table
 * groups. During parsing the visit methods share the group-code space between the table, its
 * default cell and its cell list: once a 171 group has opened a cell, most value and override
 * groups go to the last cell, and before that they go to the default cell or to table fields. The
 * row and column counts (91, 92) register collectors with the parse context under "ROWS" and
 * "COLUMNS", and the 141 and 142 groups that follow fill the arrays those collectors allocate.
 * References to the style, block record and block are filled in later by setter callbacks, both
 * when parsing and when copying through a DocumentResolver.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.CurveSink;
import unnamed.ByteArrayValue2;
import unnamed.CollectionUtils;
import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;
import unnamed.CodeTypes;
import unnamed.LongGroupValue;
import unnamed.Transform2;
import unnamed.Vector32;

/**
 * Table entity, stored like a {@link DxfBlockReference}.
 */
public class DxfACAD_TABLE extends DxfBlockReference {
    /**
     * Raw payload from 310 groups; when set, writeTo hands it to writeEntity together with a 160
     * group holding its length.
     */
    private byte[] binaryData2;         // 310 - binary data
    /**
     * Read from the first 280 group only when the parse options are newer than R2010, and written
     * only for such versions.
     */
    private int tableVersion;           // 280
    EntityBase tableStyle;               // 342 - table style
    /**
     * Taken at once when the referenced object is already parsed, otherwise filled in later by a
     * deferred setter.
     */
    DxfBLOCK_RECORD blockRecord;          // 340 (read), 343 (written) - associated block record

    /**
     * Starts as the X axis (1, 0, 0); groups 11, 21 and 31 overwrite single coordinates.
     */
    private Vector32 horizontalDirection;  // 11-31

    private int flags;              // 90
/**
 * Reading this count also allocates rowHeights through a RowHeightsCollector.
 */
private int rowCount;                      // 91 = Number of rows
private int columnCount;                   // 92 = Number of columns
private int hasOverrides;                      // 93
private int borderStyle;             // 94
private int borderColorFlags;             // 95
private int borderWeightFlags;             // 96
    /**
     * Null until a 91 group registers a collector; after that it is sized to the row count, and
     * entries that are never filled stay 0.0.
     */
    double[] rowHeights;                   // 141
    double[] columnWidths;                    // 142

private short styleFlags;
private double horizontalOffset;
private double verticalOffset;

/**
 * Set from a 280 group that is not taken as the table version; any non-zero value counts as true.
 */
private boolean hasCellOverrides;      // 280
private boolean hasBorder;             // 281
/**
 * Receives the value groups seen before any cell is opened.
 */
private EntityValueRecord defaultCell; // default cell values
/**
 * Stays null until the first 171 group; its last element is the cell currently being filled.
 */
private List cells;

    DxfACAD_TABLE(DxfFile document) {
        super(document);

        horizontalDirection = new Vector32(1.0, 0.0, 0.0);
        defaultCell = new EntityValueRecord();
    }

    /** Creates a new {@link DxfACAD_TABLE} instance */
    public DxfACAD_TABLE(EntityBase style) {
        // The document is taken from the style, so style must not be null.
        this(style.getDocument());
        tableStyle = style;
    }

    /**
     * Copy constructor.
     *
     * @param clone an object to clone.
     * @param ctx copy context for handle resolving.
     */
    protected DxfACAD_TABLE(DxfACAD_TABLE clone, DocumentResolver ctx) {
        super(clone, ctx);

        // The payload array is cloned, so writing into one table's array does not change the
        // other's.
        binaryData2 = clone.binaryData2 != null ? clone.binaryData2.clone() : null;
        if (clone.block2 != null) {
            // Referenced objects are not assigned here: each source reference is handed to emitTo
            // with a setter aimed at this copy, and that setter stores the object that goes with
            // it.
            ctx.emitTo(clone.block2.getHandle2(), CreateMode.SharedCreate, new TableBlockSetter(this));
        }

        tableVersion = clone.tableVersion;
        if (clone.tableStyle != null) {
            ctx.emitTo(clone.tableStyle.getHandle2(), CreateMode.SharedCreate, new TableNamedObjectSetter(this));
        }

        if (clone.blockRecord != null) {
            ctx.emitTo(clone.blockRecord.getHandle2(), CreateMode.SharedCreate, new TableBlockRecordSetter(this));
        }

        horizontalDirection = copyOf(clone.horizontalDirection);

        flags = clone.flags;
        rowCount = clone.rowCount;
        columnCount = clone.columnCount;
        hasOverrides = clone.hasOverrides;
        borderStyle = clone.borderStyle;
        borderColorFlags = clone.borderColorFlags;
        borderWeightFlags = clone.borderWeightFlags;

        rowHeights = copyDoubles(clone.rowHeights);
        columnWidths = copyDoubles(clone.columnWidths);

        styleFlags = clone.styleFlags;
        horizontalOffset = clone.horizontalOffset;
        verticalOffset = clone.verticalOffset;

        hasCellOverrides = clone.hasCellOverrides;
        hasBorder = clone.hasBorder;       // 281

        // Default cell groups are copied into a new list, so later reads into either table's
        // default cell stay separate.
        defaultCell = clone.defaultCell.copy();

        // A source without cells leaves cells null, like a table that has never seen a 171 group.
        if (clone.cells != null) {
            cells = new ArrayList(clone.cells.size());
            for (Iterator it = clone.cells.iterator(); it.hasNext();) {
                TableRecordVariable source = (TableRecordVariable) it.next();
                // Each cell is rebuilt with this table as its first argument, so copied cells
                // belong to the copy rather than the source.
                cells.add(new TableRecordVariable(this, source, ctx));
            }
        }
    }

    protected final boolean isAccepted(AcadVersion version) {
        return version.isPost1009();
    }

    public final String describe(AcadVersion version) {
        return "ObjectDBX Classes";
    }

    public final void setBinaryData2(byte[] a) {
        binaryData2 = a;
    }

    public final boolean visitDouble(final short code, final double value, final DxfParseContext ctx) {
        switch (code) {
            case 141:
                // The collector is registered by the 91 group; a 141 seen before it is logged and
                // still reported as handled.
                RowHeightsCollector rh = (RowHeightsCollector) ctx.getWaiter(this, "ROWS");
                if (rh != null) {
                    rh.add(value);
                } else {
                    Debug.error("No RowHeightsReadHelper available!");
                }
                break;

            case 142:
                // The collector exists only after a 92 group inside the AcDbTable part; otherwise
                // the width is logged and dropped.
                ColumnWidthsCollector cw = (ColumnWidthsCollector) ctx.getWaiter(this, "COLUMNS");
                if (cw != null) {
                    cw.add(value);
                } else {
                    Debug.error("No ColumnWidthsReadHelper available!");
                }
                break;

            case 11: // X horizontal
            case 21: // Y horizontal
            case 31: // Z horizontal
                horizontalDirection.setCoordinate(typeForCode(code), value);
                // Only these three codes change the direction; the other coordinates keep their
                // values.
                break;

            case 40:  // in EntityValueRecord
            case 41:
            case 140: // in EntityValueRecord
                // Inside the AcDbTable part these codes go to the last cell, or to the default
                // cell before any cell exists; elsewhere the block reference part reads them.
                if ("AcDbTable".equals(ctx.getCurrentSection())) {
                    if (cells != null) {
                        TableRecordVariable rv = (TableRecordVariable) cells.get(cells.size() - 1);
                        return rv.visitDouble(code, value, ctx);
                    }
                    return defaultCell.visitDouble(code, value, ctx);
                }
                return super.visitDouble(code, value, ctx);

            case 144: // only in cells
            case 145: // only in cells
                // These codes are refused (false) when no cell has been opened yet.
                if (cells != null) {
                    TableRecordVariable rv = (TableRecordVariable) cells.get(cells.size() - 1);
                    return rv.visitDouble(code, value, ctx);
                }
                return false;

            default:
                return super.visitDouble(code, value, ctx);
        }
        return true;
    }

    /**
     * Returns the most recently opened cell, or null before the first one; cells is only created
     * together with its first element, so get(size - 1) does not meet an empty list.
     */
    private TableRecordVariable getLastCell() {
        if (cells != null) {
            return (TableRecordVariable) cells.get(cells.size() - 1);
        }
        return null;
    }

    public final boolean visitShort(final short code, final short value, final DxfParseContext ctx) {
        switch (code) {
            case 63:  // in EntityValueRecord
            case 64:  // in EntityValueRecord
            case 65:  // in EntityValueRecord
            case 66:  // in EntityValueRecord
            case 68:  // in EntityValueRecord
            case 69:  // in EntityValueRecord
            case 170: // in EntityValueRecord
            case 275: // in EntityValueRecord
            case 276: // in EntityValueRecord
            case 278: // in EntityValueRecord
            case 279: // in EntityValueRecord
            case 283: // in EntityValueRecord
            case 285: // in EntityValueRecord
            case 286: // in EntityValueRecord
            case 288: // in EntityValueRecord
            case 289: // in EntityValueRecord
                // After a 171 group these go to the current cell; before it they go to the default
                // cell.
                TableRecordVariable rv = getLastCell();
                if (rv != null) {
                    return rv.visitShort(code, value, ctx);
                }
                return defaultCell.visitShort(code, value, ctx);

            case 171: // start new CELL
                // Each 171 opens a new cell and makes it current; the 171 value is also passed to
                // the new cell so that it keeps its own opening group.
                if (cells == null) {
                    cells = new ArrayList();
                }
                rv = new TableRecordVariable(this);
                cells.add(rv);
                rv.visitShort(code, value, ctx);
                return true;

            case 172: // primary group code of CELL VARIABLES
            case 173:
            case 174:
            case 175:
            case 176:
            case 177:
            case 178:
            case 179:
                // Without an open cell these codes are refused.
                rv = getLastCell();
                if (rv != null) {
                    return rv.visitShort(code, value, ctx);
                }
                return false;

            case 280:
                // For versions newer than R2010 the first 280 is the table version and later ones
                // are the override flag; the context variable VERSION marks that the first has
                // been seen. Example: 280=4 followed by 280=1 gives tableVersion 4 and
                // hasCellOverrides true.
                if (ctx.getOptions().isNewerThan(AcadVersion.R2010)) {
                    if (ctx.getVariable("VERSION") == null) {
                        ctx.setVariable("VERSION", Boolean.TRUE);
                        tableVersion = value;  // this is the table version
                    } else {
                        hasCellOverrides = value != 0; // this is the cell override flag
                    }
                } else {
                    hasCellOverrides = value != 0; // this is the cell override flag
                }
                return true;

            case 281:
                // Any non-zero value counts as having a border.
                hasBorder = value != 0;
                return true;

            default:
                return super.visitShort(code, value, ctx);
        }
    }

    public final boolean visitString(final short code, final String value, final DxfParseContext ctx) {
        switch (code) {
            case 1:
            case 3:    // in EntityValueRecord
            case 300:
            case 301:  // in EntityValueRecord
            case 302:  // in EntityValueRecord
            case 303:  // in EntityValueRecord
            case 304:  // in EntityValueRecord
            case 331:  // in EntityValueRecord
                // Cell text and reference groups are only taken inside a cell; without one they
                // are refused.
                TableRecordVariable rv = getLastCell();
                if (rv != null) {
                    return rv.visitString(code, value, ctx);
                }
                return false;

            case 7:
                rv = getLastCell();
                if (rv != null) {
                    return rv.visitString(code, value, ctx);
                }
                // With no cell open, the text style goes to the default cell.
                return defaultCell.visitString(code, value, ctx);

            case 2:   // block name - call back
                rv = getLastCell();
                if (rv != null) {
                    return rv.visitString(code, value, ctx);
                }
                // The table's own block name is resolved by a cleanup task registered with the
                // context, not at the point where the group is read.
                ctx.addCleanupTask(new TableBlockNameRunnable(this, value));
                return true;

            case 340:  // ref to block record
                Long handle;
                // A zero handle is ignored. If the object is already parsed, its owning
                // DxfBLOCK_RECORD is taken at once; otherwise a deferred setter is registered.
                if ((handle = DxfHandle.parseHandle(value)) != 0) {
                    final DxfHandle obj;
                    if ((obj = ctx.getObject(handle)) != null) {
                        blockRecord = (DxfBLOCK_RECORD) obj.findInOwner(DxfBLOCK_RECORD.class);
                    } else {
                        ctx.addReference(handle, new TableBlockRecordDeferredSetter(this));
                    }
                }
                return true;

            case 342: // TABLESTYLE handle
                if ((handle = DxfHandle.parseHandle(value)) != 0) {
                    // The style handle always goes through a deferred reference, and the group is
                    // then also passed on to the superclass below.
                    ctx.addReference(handle, new TableNamedObjectDeferredSetter(this));
                }
                break;

            default:
                break;
        }
        // Codes not consumed above, including 342 after its reference is registered, go to the
        // block reference handling.
        return super.visitString(code, value, ctx);
    }

    public final boolean visitInt(final short code, final int value, final DxfParseContext ctx) {
        switch (code) {
            case 90:
                // Group 90 always sets the table flags, even while a cell is open.
                flags = value;
                return true;

            case 91: // number of rows - FILTER FOR CELL DATA
                TableRecordVariable rv = getLastCell();
                if (rv != null) {
                    return rv.visitInt(code, value, ctx);
                }
                // The collector allocates rowHeights with value entries (a negative count gives an
                // empty array), and the 141 groups that follow are stored in order.
                rowCount = value;
                ctx.setWaiter(this, "ROWS", new RowHeightsCollector(this, value));
                return true;

            case 92: // number of columns - FILTER FOR CELL DATA
                // Outside the AcDbTable part, 92 falls through to the block reference handling.
                if ("AcDbTable".equals(ctx.getCurrentSection())) {
                    rv = getLastCell();
                    if (rv != null) {
                        return rv.visitInt(code, value, ctx);
                    }
                    columnCount = value;
                    ctx.setWaiter(this, "COLUMNS", new ColumnWidthsCollector(this, value));
                    return true;
                }
                break;

            case 93:  // FILTER FOR CELL DATA
                rv = getLastCell();
                if (rv != null) {
                    return rv.visitInt(code, value, ctx);
                }
                hasOverrides = value;
                return false;

            case 94:  // FILTER FOR CELL DATA
                rv = getLastCell();
                if (rv != null) {
                    return rv.visitInt(code, value, ctx);
                }
                borderStyle = value;
                return false;

            case 95:  // FILTER FOR CELL DATA
                rv = getLastCell();
                if (rv != null) {
                    return rv.visitInt(code, value, ctx);
                }
                borderColorFlags = value;
                return false;

            case 96:  // FILTER FOR CELL DATA
                rv = getLastCell();
                if (rv != null) {
                    return rv.visitInt(code, value, ctx);
                }
                borderWeightFlags = value;
                return false;

            default:
                break;
        }
        return super.visitInt(code, value, ctx);
    }

    public final boolean visitLong(final short code, final long value, final DxfParseContext ctx) {
        switch (code) {
            case 160: // Total size of the optional binary data attached to the entity
                // Sizes above Integer.MAX_VALUE are refused because the byte reader takes an int
                // length.
                if (value > Integer.MAX_VALUE) {
                    return false; // too big
                }
                // The 310 groups that follow are collected by the reader registered under
                // BINARY_310, which is given the expected size.
                ctx.setWaiter(this, "BINARY_310", new TableByteReader(this, this, (int) value));
                break;

            // default - skip
            default:
                // Any other long group is refused without being passed to the superclass.
                return false;
        }
        return true;
    }

    public final String getTypeName() {
        return "ACAD_TABLE";
    }

    public final String getSubclassName() {
        return "AcDbTable";
    }

    public final void writeTo(final CountingGroupWriter out) {
        // Versions older than R2004 are written only if post-1009, with a log entry. Older
        // versions write nothing at all.
        if (!getVersion().isNewerThan(AcadVersion.R2004)) {
            if (!getVersion().isPost1009()) {
                Debug.error("Cannot write ACAD_TABLE for per-R13 version!");
                return;
            }
            Debug.warning("Writing ACAD_TABLE for version %0 ...", getVersion());
        }
        // The 160 size and 310 data groups are handed to writeEntity together with the subclass
        // name, rather than written after the table groups.
        if (binaryData2 != null) {
            LongGroupValue formerSize = new LongGroupValue((short) 160, binaryData2.length);
            ByteArrayValue2 data = new ByteArrayValue2((short) 310, binaryData2);
            writeEntity(out, "AcDbBlockReference", CollectionUtils.listOf(new CodeTypes[]{formerSize, data}));
        } else {
            writeEntity(out, "AcDbBlockReference");
        }
        // Group 2 is left out when no block is attached.
        if (block2 != null) {
            out.writeString(2, block2.getClashName());
        }
        out.writePoint3(10, getInsertPoint());

        writeStringIfPresent(out, "AcDbTable");
        // Follows the reading rule: only versions newer than R2010 carry the table version as a
        // 280 group.
        if (getVersion().isNewerThan(AcadVersion.R2010)) {
            out.writeInt(280, tableVersion);               // TABLE version
        }
        out.writeObjectHandle(342, tableStyle, true);
        out.writeObjectHandle(343, blockRecord, false);        // optional block record handle
        out.writePoint3(11, horizontalDirection);
        out.writeShort(90, flags);
        out.writeShort(91, rowCount);
        out.writeShort(92, columnCount);
        out.writeShort(93, hasOverrides);
        out.writeShort(94, borderStyle);
        out.writeShort(95, borderColorFlags);
        out.writeShort(96, borderWeightFlags);
        // Groups 280 and 281 are left out when false.
        out.writeBooleanIfChanged(280, hasCellOverrides, false);  // CELL OVERRIDES
        out.writeBooleanIfChanged(281, hasBorder, false);         // BORDER

        // rowHeights, columnWidths and cells are written only when set.
        if (rowHeights != null) {
            for (double each : rowHeights) {
                out.writeDouble(141, each);
            }
        }
        if (columnWidths != null) {
            for (double each : columnWidths) {
                out.writeDouble(142, each);
            }
        }

        // Default cell groups come before the cells, matching parsing, where they are the value
        // groups read before the first 171.
        defaultCell.writeTo(out);

        if (cells != null) {
            for (Iterator it = cells.iterator(); it.hasNext();) {
                TableRecordVariable cell = (TableRecordVariable) it.next();
                cell.writeTo(out);
            }
        }

        writeExtrusion(out);
        writeExtendedData(out);

        out.advance(20);
    }

    public final void accept(EntityVisitor visitor, Object context) {
        visitor.visit(this, context);
    }

    public final String getObjectName() {
        return "ACAD_TABLE";
    }

    public final EntityType getEntityType() {
        return EntityVisitor.acadTableType;
    }

    public final void addProperties(Collection result) {
        super.addProperties(result);
    }

    protected final void onActivate() {
        super.onActivate();
        // Only a locked table registers a listener on the document's blocks.
        if (isLocked()) {
            getDocument().getOrCreateBlocks().addListener(new TableBlockListener(this));
        }
    }

    public final void applyTransform(CurveSink target, Transform2 tr) {
        // Nothing is added without a block; otherwise the block is drawn with
        // tr.concatenate(getTransform2()), combining the caller's transform with this reference's
        // own.
        DxfBLOCK blk = getBlock();
        if (blk != null) {
            Transform2 tr2 = tr.concatenate(getTransform2());
            blk.applyTransform(target, tr2);
        }
    }

    protected final void onDeactivate() {
        // The table's block is removed from the document's blocks before the superclass
        // deactivates.
        if (block2 != null) {
            getDocument().getOrCreateBlocks().removeBlock(block2);
        }
        super.onDeactivate();
    }

    /**
     * Creates a copy of this particular object - generates a clone.
     *
     * @param ctx copy context to remap handles.
     *
     * @return a clone or an empty object.
     */
    protected final DxfObjectBase createCopy(DocumentResolver ctx) {
        return new DxfACAD_TABLE(this, ctx);
    }

    /**
     * Fills {@link #rowHeights} from the 141 groups that follow the row count (group 91). It runs
     * when the parse context drops it and reports rows left without a height.
     */
    private static final class RowHeightsCollector implements Runnable {
        private final DxfACAD_TABLE table;
        private int filled;

        RowHeightsCollector(DxfACAD_TABLE table, int count) {
            this.table = table;
            // Negative counts are clamped to 0 so that allocating the array cannot throw; any
            // earlier rowHeights array is replaced.
            table.rowHeights = new double[Math.max(count, 0)];
        }

        void add(double height) {
            // Heights beyond the row count are logged and dropped. Example: a count of 2 with
            // three 141 groups keeps the first two.
            if (filled < table.rowHeights.length) {
                table.rowHeights[filled++] = height;
            } else {
                Debug.warning("More row heights than rows in %0", table);
            }
        }

        public void run() {
            // Example: a count of 3 with one 141 group leaves two entries at 0.0 and logs a
            // warning.
            if (filled < table.rowHeights.length) {
                Debug.warning("Missing row heights in %0", table);
            }
        }
    }

    /**
     * Fills {@link #columnWidths} from the 142 groups that follow the column count (group 92). It
     * runs when the parse context drops it and reports columns left without a width.
     */
    private static final class ColumnWidthsCollector implements Runnable {
        private final DxfACAD_TABLE table;
        private int filled;

        ColumnWidthsCollector(DxfACAD_TABLE table, int count) {
            this.table = table;
            // Same clamping as for rows; any earlier columnWidths array is replaced.
            table.columnWidths = new double[Math.max(count, 0)];
        }

        void add(double width) {
            // Widths beyond the column count are logged and dropped, as for rows.
            if (filled < table.columnWidths.length) {
                table.columnWidths[filled++] = width;
            } else {
                Debug.warning("More column widths than columns in %0", table);
            }
        }

        public void run() {
            if (filled < table.columnWidths.length) {
                Debug.warning("Missing column widths in %0", table);
            }
        }
    }

    /**
     * The value and override groups of a table cell, or of a table's default cell: text style (7),
     * heights (40, 41, 140), colours and flags (63 to 69, 170, 275 to 289). They are kept in the
     * order read and written back unchanged.
     */
    static final class EntityValueRecord implements unnamed.DxfGroupVisitor, unnamed.ObjectVisitor {
        /** {@link CodeTypes} groups in the order read. */
        private final List groups;

        EntityValueRecord() {
            this.groups = new ArrayList();
        }

        private EntityValueRecord(final EntityValueRecord other) {
            // The group values are immutable, so they are shared.
            this.groups = new ArrayList(other.groups);
        }

        final EntityValueRecord copy() {
            return new EntityValueRecord(this);
        }

        public final boolean visitDouble(final short code, final double value, final DxfParseContext context) {
            // Each double, short or string group is appended, so repeats of one code are all kept
            // and written back in order.
            return groups.add(new unnamed.DoubleGroup(code, value));
        }

        public final boolean visitShort(final short code, final short value, final DxfParseContext context) {
            return groups.add(new unnamed.ShortGroupValue(code, value));
        }

        public final boolean visitInt(final short code, final int value, final DxfParseContext context) {
            // Int, long and byte groups are refused, so they are neither kept nor written.
            return false;
        }

        public final boolean visitLong(final short code, final long value, final DxfParseContext context) {
            return false;
        }

        public final boolean visitString(final short code, final String value, final DxfParseContext context) {
            return groups.add(new unnamed.StringGroupValue(code, value));
        }

        public final boolean visitBytes(final short code, final byte[] value, final DxfParseContext context) {
            return false;
        }

        public final boolean visitObject(final DxfParseContext context) {
            return true;
        }

        public final void writeTo(final CountingGroupWriter writer) {
            // Writes each stored group as it was read, with no defaults added and no change of
            // order.
            for (Iterator it = groups.iterator(); it.hasNext();) {
                writer.writeValue((CodeTypes) it.next());
            }
        }
    }

}
