/*
 * Models the BLOCK_RECORD table entry that belongs to a DxfBLOCK and holds its layout link,
 * insertion units, explode and scale flags, preview bytes and block-reference handles. While
 * parsing, the handles in group 340 and in groups 331 between "{BLKREFS" and "}" are only
 * registered with the parse context, and LayoutHandler and BlockRefAdder fill in the objects
 * later. The record and its block keep the same name: setName passes renames on to the block, and
 * setBlock attaches a NameSync listener to it. Copies resolve the layout, the references and the
 * block through CopyContext callbacks rather than taking them directly.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import unnamed.CountingGroupWriter;
import unnamed.ParseListener;

/**
 * A DXF "block record" table entry.
 */
public class DxfBLOCK_RECORD extends ClashResult {
    /**
     * Set through setLayout or by a LayoutHandler when handle 340 is resolved.
     */
    DxfLAYOUT layout;

    private short insertionUnits;

    /**
     * Both flags default to 1 and are only read and written when the version supports INSUNITS.
     */
    private short explodability = 1;
    private short scalability = 1;

    /**
     * Group 310 may occur several times, and acceptBytes appends each chunk to this array.
     */
    private byte[] previewData;

    // handles of the block references
    List blockRefs = null;

    /**
     * Backreference to the block this is the record for.
     */
    private DxfBLOCK block;

    /**
     * Constructs a block_record for the given block.
     *
     * @param block The block that is registered in this BLOCK_RECORD.
     */
    public DxfBLOCK_RECORD(DxfBLOCK block) {
        // This record becomes the block's owner before the name is taken and the block is linked,
        // and setBlock also attaches the name listener.
        this(block.getDocument());
        block.setOwner(this);
        setName(block.getName2());
        setBlock(block);
    }

    /**
     * Constructor.
     *
     * @param name Name of the block.
     * @param doc  The document this BLOCK_RECORD is created for.
     */
    DxfBLOCK_RECORD(String name, DxfFile doc) {
        this(doc);
        setName(name);
    }

    /**
     * Constructor.
     *
     * @param doc The document this BLOCK_RECORD is created for.
     */
    DxfBLOCK_RECORD(DxfFile doc) {
        super(doc);
    }

    protected DxfBLOCK_RECORD(DxfBLOCK_RECORD original, CopyContext ctx) {
        super(original, ctx);
        if (original.layout != null) {
            // The layout is not assigned here; LayoutHandler sets it when ctx resolves the handle.
            ctx.resolve(original.layout.getHandle2(), CreateMode.SharedCreate, new LayoutHandler(this));
        }
        insertionUnits = original.insertionUnits;
        explodability = original.explodability;
        scalability = original.scalability;
        previewData = copyBytes(original.previewData);
        if (original.blockRefs != null) {
            // The list starts empty and is filled by the BlockRefCopier callbacks; DontCreate is
            // passed for these handles.
            blockRefs = new ArrayList<>(original.blockRefs.size());
            for (DxfHandle ref : (List<DxfHandle>) original.blockRefs) {
                ctx.resolve(ref, CreateMode.DontCreate, new BlockRefCopier(this));
            }
        }
        if (original.block != null) {
            ctx.resolve(original.block.getHandle2(), CreateMode.SharedCreate, new BlockCopyHandler(this));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean acceptShort(short value, short val, ParseListener context) {
        switch (value) {
            case 70: // Insertion units
                insertionUnits = val;
                return true;
            case 280: // Allow exploding
                explodability = val;
                return true;
            case 281: // Allow Scaling
                scalability = val;
                return true;
            default:
                return super.acceptShort(value, val, context);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean acceptBytes(short value, byte[] val, ParseListener context) {
        switch (value) {
            case 310: // Preview data (Hexstring)
                byte[] previous = previewData;
                byte[] toAppend = val;
                // When one side is null the other is kept; otherwise the chunks are joined in
                // order, so 3 bytes followed by 2 bytes gives a 5-byte array.
                if (previous == null || toAppend == null) {
                    previous = toAppend != null ? toAppend : previous;
                } else {
                    final byte[] newArray = new byte[previous.length + toAppend.length];
                    System.arraycopy(previous, 0, newArray, 0, previous.length);
                    System.arraycopy(toAppend, 0, newArray, previous.length, toAppend.length);
                    previous = newArray;
                }
                previewData = previous;
                return true;
            default:
                return super.acceptBytes(value, val, context);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean acceptString(short value, String val, ParseListener context) {
        switch (value) {
            case 102:
                // The marker "InBlockRefs" is put into the parse context so the following 331
                // groups are seen as block references, and each "{BLKREFS" starts a new list.
                if ("AcDbBlockTableRecord".equals(context.getSubclass()) && "{BLKREFS".equals(val)) {
                    context.setSubclass("InBlockRefs"); // dummy subclass name!
                    blockRefs = new ArrayList<>();
                    return true;
                }
                // The closing "}" restores the real subclass marker so later groups are parsed
                // normally.
                if ("InBlockRefs" == context.getSubclass() && "}".equals(val)) {
                    context.setSubclass("AcDbBlockTableRecord");
                    return true;
                }
                // Other 102 values go to the superclass.
                break;
            case 331:
                // block reference handles
                if ("InBlockRefs" == context.getSubclass()) {
                    Long handle = DxfHandle.parseHandle(val);
                    // A zero handle is skipped, but the group still counts as consumed.
                    if (handle != 0L) {
                        context.addHandle(handle, new BlockRefAdder(this));
                    }
                    return true;
                }
                break;
            case 340: {
                // Group 340 is always consumed; the layout is filled in later through
                // LayoutHandler.
                Long handle = DxfHandle.parseHandle(val);
                if (handle != 0L) {
                    context.addHandle(handle, new LayoutHandler(this));
                }
                return true;
            }
            default:
                break;
        }
        return super.acceptString(value, val, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeDxf(CountingGroupWriter writer) {
        // Output order: handles, layout 340, the version-dependent 70, 280 and 281, preview 310,
        // the BLKREFS bracket, group 2, extended data.
        writeHandles(writer);
        writer.write(340, layout, false);

        // These three groups are only written when the target version supports INSUNITS, as in
        // addProperties.
        if (getVersion().supports(DxfEntityFlag.INSUNITS)) {
            writer.write(70, insertionUnits);
            writer.write(280, explodability);
            writer.write(281, scalability);
        }
        if (previewData != null && (previewData == null || !Arrays.equals(previewData, null))) {
            writer.write(310, previewData);
        }
        // The references are written inside the same 102 bracket that acceptString recognizes.
        if (blockRefs != null) {
            writer.write(102, "{BLKREFS");
            for (DxfHandle h : (List<DxfHandle>) blockRefs) {
                writer.write(331, h);
            }
            writer.write(102, "}");
        }
        writer.write(2);
        writeExtendedData(writer);
    }

    /**
     * Sets a new layout for this block record.
     *
     * @param layout the new layout
     */
    public final void setLayout(DxfLAYOUT layout) {
        // Layouts are compared by identity; a new non-null layout is also added to the document's
        // layouts once this record is registered.
        if (layout != this.layout) {
            DxfLAYOUT oldLayout = this.layout;
            this.layout = layout;
            getChangeSupport().firePropertyChange("dxf.layout", oldLayout, layout);
            if (layout != null && isRegistered()) {
                getDocument().getLayouts().add(layout);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void setName(String name) {
        // An unchanged name returns early, and DxfBLOCK.setName also returns early on an equal
        // name, so renames between record and block stop after one round.
        if (!name.equals(getName2())) {
            super.setName(name);
            if (block != null) {
                block.setName(name);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getDxfName() {
        return "BLOCK_RECORD";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSubclassMarker() {
        return "AcDbBlockTableRecord";
    }

    /**
     * The record is duplicated into the target tables only if ctx has no copy yet, and the copy
     * held by ctx is returned either way.
     */
    private DxfBLOCK_RECORD copyLinked(CopyContext ctx, DxfFile target) {
        if (ctx.get(this) == null) {
            target.addTableEntry((ClashResult) duplicate(ctx));
        }
        return (DxfBLOCK_RECORD) ctx.get(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void accept(DxfVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean acceptCheck(DxfVisitor visitor) {
        return visitor.visitBlockRecord(this);
    }

    /**
     * Returns the block that is registered in this BLOCK_RECORD.
     */
    public final DxfBLOCK getBlock() {
        return block;
    }

    /**
     * Sets the given block that is registered in this BLOCK_RECORD.
     */
    final void setBlock(DxfBLOCK block) {
        // The block must not be null. A name listener is added when the block is newly set.
        final boolean sameBlock = block == this.block;
        // The block must not be null because its name is read; the listener is only added on a
        // change of block, so setting the same block again does not add a second one.
        this.block = block;
        setName(block.getName2());
        if (!sameBlock) block.addNameListener(new NameSync(this));
    }

    public final DxfSORTENTSTABLE getSortEntsTable() {
        // The sort table comes from the ACAD_SORTENTS entry of the extension dictionary; null when
        // there is no such dictionary.
        DxfDICTIONARY xdict = getXDictionary();
        if (xdict != null) {
            return (DxfSORTENTSTABLE) xdict.getEntryAs("ACAD_SORTENTS", DxfSORTENTSTABLE.class);
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void addProperties(Collection col) {
        super.addProperties(col);
        // The block is found by this record's name in the document, not through the block field.
        DxfBLOCK assocBlock = getDocument().getBlock(getName2());
        if (assocBlock != null) {
            col.add(PropertyInfo.create("infBLOCK_RECORDassocBlock", assocBlock, assocBlock));
        }
        if (layout != null) {
            col.add(PropertyInfo.create("infBLOCK_RECORDlayout", layout.getName2(), layout, 340));
        }
        if (getVersion().supports(DxfEntityFlag.INSUNITS)) {
            col.add(PropertyInfo.create("infBLOCK_RECORDinsertionUnits", insertionUnits, new int[]{70}));
            col.add(PropertyInfo.create("infBLOCK_RECORDexplodability", explodability, new int[]{280}));
            col.add(PropertyInfo.create("infBLOCK_RECORDscalability", scalability, new int[]{281}));
        }
        if (blockRefs != null) {
            // Each reference gets its position in the list, starting at 0.
            int idx = 0;
            for (DxfHandle h : (List<DxfHandle>) blockRefs) {
                col.add(PropertyInfo.create("infBLOCK_RECORDblockRef", new Object[]{idx++}, h, h.getOwner(),
                        new int[]{331}));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ClashKind getClashKind() {
        if (isClashing(getName2())) {
            return ClashKind.ForbiddenClash;
        }
        return ClashKind.NoClash;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isClashing(String name) {
        // A clash means the name already exists among the document's block-table names.
        return getDocument().getTables().getBlockNames().containsName(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final ClashResult createCopyWithContext(CopyContext ctx, DxfFile target) {
        return copyLinked(ctx, target);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final DxfObjectBase createCopy(CopyContext ctx) {
        // createCopyWithContext reaches this through duplicate() in copyLinked.
        return new DxfBLOCK_RECORD(this, ctx);
    }
}
