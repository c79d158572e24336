/*
 * Models a DXF BLOCK definition: during parsing the header group codes arrive through the accept*
 * methods, then each following entity is offered to accepts(ent) until the ENDBLK is stored, and
 * accept(ParseListener) finishes the block by applying elevation, guaranteeing an end block and
 * linking a BLOCK_RECORD. Blocks named *Model_Space or *Paper_Space that have a handle do not keep
 * their own children; they route entities to, and report entities from, the document's entities
 * section. writeDxf emits the header, the children and the end block in that order. The onAdd,
 * onRemove and onReplace callbacks keep each child's block back-reference pointing at the
 * container's owner.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeListener;
import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;
import unnamed.ParseListener;
import unnamed.Point3;
import unnamed.Point33;

/**
 * A BLOCK of entities.
 */
public class DxfBLOCK extends DxfEntity implements EntityFilter, EntityListener, Named {
    // the name of this block
    private String blockName;
    /**
     * Read from group 3; setName and setTypeName keep it equal to the block name whenever the name
     * changes.
     */
    private String typeName;

    // the external name
    private String externalName;

    // the base point of this block
    private Point33 basePoint = new Point33();

    /**
     * Group 4; writeDxf only emits it when the document's handling flag is on.
     */
    private String description;

    // The entities in this block
    protected final EntityContainer entities;

    /**
     * Created lazily by accepts on the first ATTDEF and keyed by the definition's tag; stays null
     * for blocks without attribute definitions.
     */
    private AttributeDefs attributeDefs = null;
    // FLAGS value
    private short flags;

    // our enclosing END-block
    private DxfENDBLK endBlock;
    /**
     * Only assigned when the document's handling flag is on, either in accept(ParseListener) or in
     * the copy constructor.
     */
    private DxfBLOCK_RECORD blockRecord;

    /**
     * Constructor.
     *
     * @param doc the DXF file to which this element belongs.
     */
    protected DxfBLOCK(DxfFile doc) {
        // The container is created before the owner is set, and color 0 matches
        // getDefaultColorIndex.
        super(doc);
        entities = new EntityContainer(doc);
        color = 0;
        // Makes this block the container's owner, which is needed before entities are added
        // through it.
        entities.setOwner(this);
    }

    protected DxfBLOCK(String name, DxfFile doc) {
        this(doc);
        setName(name);
        setTypeName(name);
    }

    protected DxfBLOCK(DxfBLOCK original, CopyContext ctx) {
        super(original, ctx);
        blockName = original.blockName;
        typeName = original.typeName;
        externalName = original.externalName;
        description = original.description;
        flags = original.flags;
        basePoint = copyPoint(original.basePoint);
        entities = new EntityContainer(original.entities, ctx);
        if (original.attributeDefs != null) {
            attributeDefs = new AttributeDefs();
            for (DxfATTDEF attdef : (Collection<DxfATTDEF>) original.attributeDefs.values()) {
                DxfATTDEF copy = (DxfATTDEF) ctx.get(attdef);
                if (copy != null) {
                    attributeDefs.put(attdef.getTag(), copy);
                }
            }
        }
        // Every copied child is rebound to this copy as its block, replacing the reference to the
        // original block.
        endBlock = (DxfENDBLK) original.endBlock.duplicate(ctx);
        for (DxfEntity ent : (Iterable<DxfEntity>) entities) {
            ent.setBlock(this);
        }
        // The record copied for another object is reused if ctx already has it; otherwise
        // copyWithTable creates one, so two blocks never get separate copies of one record.
        if (getDocument().isHandlingFlag() && original.blockRecord != null) {
            blockRecord = (DxfBLOCK_RECORD) ctx.get(original.blockRecord);
            if (blockRecord == null) {
                // not copied yet
                blockRecord = (DxfBLOCK_RECORD) original.blockRecord.copyWithTable(ctx);
            }
        }
        // Repeats the owner setup of the plain constructor for the copied container.
        entities.setOwner(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Object self() {
        return this;
    }

    public final DxfBLOCK_RECORD getBlockRecord() {
        return blockRecord;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean acceptsFilter(DxfEntityFlag flags) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean acceptString(short value, String val, ParseListener context) {
        // Group 1 is only taken when it has non-blank text, so whitespace-only input keeps any
        // earlier external name; all codes not listed go to the superclass.
        switch (value) {
            case 1: // external name
                if (!val.trim().isEmpty()) {
                    externalName = val;
                }
                return true;
            case 2: // block name
                blockName = val;
                return true;
            case 3: // type description
                typeName = val;
                return true;
            case 4:
                this.description = val;
                return true;
            default:
                return super.acceptString(value, val, context);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean acceptDouble(short value, double val, ParseListener context) {
        switch (value) {
            case 10:
            case 20:
            case 30:
                // Integer division turns group codes 10, 20 and 30 into the axis argument 1, 2 or
                // 3; for example 20 / 10 gives 2.
                setDirection(basePoint, value / 10, val);
                return true;
            default:
                return super.acceptDouble(value, val, context);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean acceptShort(short value, short val, ParseListener context) {
        switch (value) {
            case 70: // flags
                this.flags = val;
                return true;
            default:
                return super.acceptShort(value, val, context);
        }
    }

    /**
     * The comparison ignores case, so "*MODEL_SPACE" matches "*Model_Space"; a null name never
     * matches.
     */
    private boolean isNamed(String u) {
        return (blockName != null && blockName.equalsIgnoreCase(u));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean accepts(DxfEntity ent) {
        DxfEntity e = ent;
        // A BLOCK can never nest inside another block, so a BLOCK here aborts parsing with
        // DxfFileError.
        if (ent instanceof DxfBLOCK) {    // this is an invalid situation
            throw new DxfFileError("err!Nested");
        }

        // The ENDBLK ends the block: it is kept for writing and activation, and false tells the
        // caller it is not a child.
        if (e instanceof DxfENDBLK) {
            endBlock = (DxfENDBLK) e;
            return false;
        }

        // Layout blocks keep no children of their own, so the result here comes from the model or
        // paper container in the document.
        if (isLayoutSpace()) {
            // entities of model or paper space go to the document's entities section
            DxfFile doc = getDocument();
            EntitiesSection ents = doc.getEntities();
            if (isModelSpace()) {
                return ents.getModelEntities().accepts(e);
            } else {
                return ents.getPaperEntities().accepts(e);
            }
        }

        // if we get an ATTDEF -- mark it as having a present value!
        if (e instanceof DxfATTDEF) {
            // An ATTDEF is both recorded by tag and, with no else branch, added to the children
            // below like any other entity.
            if (attributeDefs == null) {
                attributeDefs = new AttributeDefs();
            }
            DxfATTDEF ad = (DxfATTDEF) e;
            attributeDefs.put(ad.getTag(), ad);
            ad.markValueSet(true);
        }
        // collect all other entities
        entities.accepts(e);
        // True is returned whatever the container reports for the entity.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final EntityFilter getSubEntityStyle() {
        return this;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void accept(EntityKind ekv, Object opaque) {
        ekv.visit(this, opaque);
    }

    /**
     * Returns the name of this <code>DxfEntity</code>.
     *
     * @return the name of this <code>DxfEntity</code>
     */
    public final String getName() {
        return blockName;
    }

    public final String getExternalName() {
        return externalName;
    }

    /**
     * Returns the base point of this block.
     *
     * @return the base point of this block, the origin for blocks whose names start with "*D"
     */
    public final Point3 getBasePoint() {
        // Blocks whose name starts with "*D" report the origin, and writeDxf and addProperties use
        // this value, while writeGeometry translates by the stored basePoint instead.
        if (blockName.startsWith("*D")) {
            return Point3.ORIGIN;
        }
        return basePoint;
    }

    /**
     * Returns the entity container of this block.
     *
     * @return the entity container of this block
     */
    public final EntityContainer2 getEntities() {
        // Same routing as accepts: layout blocks return the document's model or paper container
        // instead of the local one.
        if (isLayoutSpace()) {
            DxfFile doc = getDocument();
            if (isModelSpace()) {
                return doc.getEntities().getModelEntities();
            } else {
                return doc.getEntities().getPaperEntities();
            }
        } else {
            return entities;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean accept(ParseListener ctx) {
        // apply elevation to all sub-entities
        if (basePoint.z != 0d) {
            // Elevation is only pushed down when the base point's Z is non-zero; for example, Z =
            // 5 sets elevation 5 on every child.
            for (final DxfEntity e : (Collection<DxfEntity>) entities.getEntities()) {
                e.setElevation(basePoint.z);
            }
        }
        // A block read without an ENDBLK still gets one here, so the accept call below and
        // writeDxf always have an end block.
        ensureEndBlock();
        endBlock.accept(ctx);
        if (getDocument().isHandlingFlag()) {
            // The record is found first by this block's handle, then by block name in the
            // document, and only if both fail is a new one created and initialized.
            blockRecord = (DxfBLOCK_RECORD) DxfHandle.findIn(getHandle(), DxfBLOCK_RECORD.class);
            if (blockRecord == null) {
                // not registered as the owner?
                // check whether we already have another one for this name
                blockRecord = getDocument().getBlockRecord(blockName);
                if (blockRecord == null) {
                    blockRecord = new DxfBLOCK_RECORD(this);
                    blockRecord.initialize();
                }
            }
            // The link is made in both directions: the record points at this block and becomes
            // this block's owner.
            blockRecord.setBlock(this);
            setOwner(blockRecord);
        }
        // The superclass runs last, after the end block and the block record are in place.
        return super.accept(ctx);
    }

    /**
     * Fills the given properties collection with information about this object.
     *
     * @param col the collection to fill
     */
    @Override
    public final void addProperties(Collection col) {
        super.addProperties(col);
        // Each entry carries the DXF group codes it came from, such as 2 for the name.
        col.add(PropertyInfo.create("infBLOCKname", blockName, new int[]{2}));
        if (typeName != null) {
            col.add(PropertyInfo.create("infBLOCKtype", typeName, new int[]{3}));
        }
        if (externalName != null) {
            col.add(PropertyInfo.create("infBLOCKexternal", externalName, new int[]{1}));
        }
        col.add(PropertyInfo.create("infBLOCKrefPoint", getBasePoint(), 10));
        if (description != null) {
            col.add(PropertyInfo.create("infBLOCKdescription", description, new int[]{4}));
        }
        col.add(PropertyInfo.create("infBLOCKflags", flags, new int[]{70}));

        if (getDocument().isHandlingFlag() && blockRecord != null) {
            // The record entry is only listed when handles are in use and a record was linked.
            col.add(PropertyInfo.create("infBLOCKblockRecord", blockName, blockRecord));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSubclassMarker() {
        return "AcDbBlockBegin";
    }

    /**
     * Lazily builds an end block that shares this block's layer, paper-space flag and color and is
     * registered with the document.
     */
    private void ensureEndBlock() {
        if (endBlock == null) {
            endBlock = new DxfENDBLK(getDocument());
            endBlock.setLayer(getLayer());
            endBlock.setPaperSpace(isPaperSpace());
            endBlock.setColor(EntityColor.of(this));
            getDocument().registerObject((DxfObjectBase) endBlock);
        }
    }

    /**
     * Writes this block.
     *
     * @param writer the writer to write on
     */
    @Override
    public final void writeDxf(CountingGroupWriter writer) {
        // The header groups are written in the order 2, 70, 10 and 3, then group 1 and group 4.
        writeEntity(writer, true);

        writer.write(2, blockName);
        writer.write(70, flags);
        writer.write(10, getBasePoint());
        writer.write(3, typeName);
        if (getDocument().isHandlingFlag()) {
            writer.write(1, externalName);
            writer.write(4, description, null);
        } else {
            writer.write(1, externalName, null);
        }
        // Group 6 is written without a value.
        writer.write(6); // empty linetype name
        writeUpwardDir(writer);
        writeExtendedData(writer);

        // Children come after the header and before the end block; endBlock must already be set
        // here.
        entities.process(writer);

        endBlock.writeDxf(writer);
    }

    /**
     * Sets a new name for this block.
     *
     * @param newName the new name for this block
     */
    public final void setName(String newName) {
        // No-op when the name is unchanged; otherwise listeners added through addNameListener are
        // told, and the type name follows the new name.
        if (!newName.equals(blockName)) {
            String oldName = blockName;
            blockName = newName;
            getChangeSupport().firePropertyChange("dxf.namedObject.name", oldName, blockName);
            setTypeName(newName);
        }
    }

    private void setTypeName(String newName) {
        // A null name always fires a change, even when typeName is already null.
        if (newName == null || !newName.equals(typeName)) {
            String oldName = typeName;
            typeName = newName;
            getChangeSupport().firePropertyChange("DXF.BLOCK.TYPENAME", oldName, newName);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeGeometry(CurveSink g, Transform2 trans) {
        // entities are drawn relative to the block's base point
        Transform2 localTp = CopyContext.translate(basePoint);
        entities.processWith(g, trans.multiply(localTp));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Collection getSubEntities() {
        // Layout blocks report the document's model or paper entity list instead of the local
        // children.
        if (isLayoutSpace()) {
            if (isModelSpace()) {
                return getDocument().getEntities().getModelEntityList();
            } else {
                return getDocument().getEntities().getPaperEntityList();
            }
        }
        return entities.getEntities();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final EntityContainer2 getSubEntityView() {
        if (isLayoutSpace()) {
            if (isModelSpace()) {
                return getDocument().getEntities().getModelEntities();
            } else {
                return getDocument().getEntities().getPaperEntities();
            }
        }
        return entities;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final EntityType getVersionFilter() {
        return EntityKind.BLOCK_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getEntityName() {
        return "BLOCK";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final DxfBLOCK createCopyWithContext(CopyContext ctx, DxfFile target) {
        // The copy is taken from ctx and also registered as a block of the target document.
        DxfBLOCK copy = ctx.get(this);
        // register as new block
        target.addBlock(copy);
        return copy;
    }

    private boolean isModelSpace() {
        // Needs a handle as well, so a block named *Model_Space without a handle keeps its own
        // children.
        return (getHandle() != null && isNamed("*Model_Space"));
    }

    private boolean isLayoutSpace() {
        // True for either layout name, matched case-insensitively, and only once a handle is set.
        return (getHandle() != null && (isNamed("*Model_Space") || isNamed("*Paper_Space")));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final short getDefaultColorIndex() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onActivate() {
        super.onActivate();
        // Children are activated first, then the end block is created if missing and activated.
        entities.activateChildren();
        ensureEndBlock();
        endBlock.activate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onDeactivate() {
        // Unused children are released, the end block and the block record are detached, and only
        // then does the superclass deactivate.
        entities.releaseUnused();
        if (endBlock != null) {
            endBlock.deactivate2();
        }
        if (blockRecord != null) {
            blockRecord.detachFrom(getDocument().getTables());
        }

        super.onDeactivate();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getName2() {
        return blockName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final ClashKind getClashKind() {
        // Any block with this name already in the document makes the clash forbidden.
        if (isClashing(blockName)) {
            return ClashKind.ForbiddenClash;
        }
        return ClashKind.NoClash;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isClashing(String name) {
        return getDocument().getBlock(name) != null;
    }

    public final void addNameListener(PropertyChangeListener listener) {
        getChangeSupport().addPropertyChangeListener("dxf.namedObject.name", listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final DxfObjectBase createCopy(CopyContext ctx) {
        // The copy is whatever ctx holds for this block.
        return ctx.get(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onReplace(EntityContainer event, DxfObjectBase oldItem, DxfObjectBase newItem) {
        // The replaced entity loses its block back-reference before the new entity takes it.
        DxfEntity o = (DxfEntity) oldItem;
        DxfEntity n = (DxfEntity) newItem;
        o.setBlock((DxfBLOCK) null);
        n.setBlock(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onRemove(EntityContainer event, DxfObjectBase obj) {
        ((DxfEntity) obj).setBlock((DxfBLOCK) null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onAdd(EntityContainer event, DxfObjectBase obj) {
        ((DxfEntity) obj).setBlock(this);
    }
}
