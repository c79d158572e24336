package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.util.Collection;

/**
 * This class represents a DXF input <tt>ENTITIES</tt> Section entity
 * of type <tt>BLOCK</tt>.
 */
public class DxfBLOCK extends DxfEntity implements DxfEntityCollector {
    public static final String ENTITY_TYPE = "BLOCK";
    public static final String AUTOCAD_CLASS_NAME = "AcDbBlockBegin";

    /**
     * The name of the model space block
     */
    public static final String BLOCK_MODEL_SPACE = "*MODEL_SPACE";
    /**
     * The name of the paper space block
     */
    public static final String BLOCK_PAPER_SPACE = "*PAPER_SPACE";


    /**
     * Block name<br>Group code 2<br>String<br>
     *
     * @dxf.code 2
     */
    protected String blockName;

    /**
     * Block type name
     *
     * @dxf.code 3
     */
    protected String typeName;

    /**
     * External reference name
     *
     * @dxf.code 1
     */
    protected String external;

    /**
     * Block description<br>Group code 4<br>String<br>
     *
     * @dxf.code 4
     */
    protected String description;

    /**
     * Block-type flag<br>Group code 70<br>Integer<br>
     *
     * @dxf.code 70
     */
    protected short type;

    /**
     * Base insertion point (in OCS)<br>
     * Group codes 10, 20, and 30<br>3D point, OCS<br>
     *
     * @dxf.code 10, 20, 30
     */
    protected Point3D basePoint = new Point3D();

    /**
     * the set of Entities
     */
    protected DxfEntitySet entitySet = new DxfEntitySet();

    /**
     * the set of {@link DxfATTDEF}s
     */
    protected KeywordMapping attdefMap = null;

    /**
     * the {@link DxfENDBLK} entity that belongs to this
     * {@link DxfBLOCK}
     */
    protected DxfEntity endblk;

    /**
     * Blank constructor
     */
    public DxfBLOCK() {
        // Color 0 is set here rather than left at the inherited default, and createEndblk copies
        // this color to an ENDBLK it generates.
        color = 0;
    }

    /**
     * Creates a block which uses the given name as block name and type name
     */
    public DxfBLOCK(String blockName) {
        this();
        // The single name becomes both the block name (group 2) and the type name (group 3).
        setBlockName(blockName);
        setTypeName(blockName);
    }

    /**
     * Copy constructor
     *
     * @param orig the original entity
     */
    public DxfBLOCK(DxfBLOCK orig) {
        super(orig);
        blockName = orig.blockName;
        typeName = orig.typeName;
        external = orig.external;
        description = orig.description;
        type = orig.type;
        // Each part is copied on its own. The ATTDEFs in attdefMap and in entitySet are taken from
        // separate copies.
        basePoint = copy(orig.basePoint);
        entitySet = copy(orig.entitySet);
        attdefMap = copy(orig.attdefMap);
        endblk = copy(orig.endblk);
    }

    /**
     * Implements the AutoCAD&reg; DXF import Interface method {@link #setGroup(short, String, DxfFile)}
     *
     * @param groupCode the group code
     * @param value     the value as String
     * @return {@code true} if the group code was handled, {@code false} if the group code is not handled
     */
    @Override
    public boolean setGroup(short groupCode, String value, DxfFile dxfFile) {
        switch (groupCode) {
            case 1:
                external = value;
                return true;
            case 2:
                blockName = value;
                return true;
            case 3:
                typeName = value;
                return true;
            case 4:
                description = value;
                return true;
        }
        // Codes not handled here, including groups 70 and 10/20/30 that arrive as other value
        // types, fall through to the superclass.
        return super.setGroup(groupCode, value, dxfFile);
    }

    /**
     * Implements the AutoCAD&reg; DXF import Interface method {@link #setGroup(short, double, DxfFile)}
     *
     * @param groupCode the group code
     * @param value     the value as {@code double}
     * @return {@code true} if the group code was handled, {@code false} if the group code is not handled
     */
    @Override
    public boolean setGroup(short groupCode, double value, DxfFile dxfFile) {
        switch (groupCode) {
            case 10:    //Base point (X coords, in OCS)
            case 20:
            case 30:
                // Dividing the group code by 10 gives the axis index: 10, 20 and 30 become 1, 2
                // and 3.
                setCoord(basePoint, groupCode / 10, value);
                return true;
        }
        return super.setGroup(groupCode, value, dxfFile);
    }

    /**
     * Implements the AutoCAD&reg; DXF import Interface method {@link #setGroup(short, short, DxfFile)}
     *
     * @param groupCode the group code
     * @param value     the value as {@code short}
     * @return {@code true} if the group code was handled, {@code false} if the group code is not handled
     */
    @Override
    public boolean setGroup(short groupCode, short value, DxfFile dxfFile) {
        switch (groupCode) {
            case 70:
                type = value;
                return true;
        }
        return super.setGroup(groupCode, value, dxfFile);
    }

    /**
     * Returns if the block has the given name
     *
     * @param name the name
     * @return if the block has the given name
     */
    public boolean isBlockNamed(String name) {
        // A block without a name never matches, even when name is null.
        return blockName != null && blockName.equals(name);
    }

    /**
     * Adds the entity to this SECTION
     *
     * @param entity the entity
     * @return whether the entity was added to this SECTION
     * @throws DxfFileException on an error
     */
    public boolean addEntity(DxfEntity entity) throws DxfFileException {
        // A BLOCK inside a BLOCK is rejected. The block set itself only ever holds one level.
        if (entity instanceof DxfBLOCK) {
            // nested BLOCKS are not allowed!
            throw new DxfFileException("err!Nested");
        } else if (entity instanceof DxfENDBLK) {
            // The end of a BLOCK-ENDBLK section
            endblk = entity;
            // ENDBLK is kept apart from entitySet and reported as not added. A later ENDBLK
            // replaces an earlier one.
            return false;
        } else if (entity instanceof DxfATTDEF) {
            // the ATTDEFs are stored in a special map
            if (attdefMap == null)
                attdefMap = new KeywordMapping();
            DxfATTDEF attdef = (DxfATTDEF) entity;
            // ATTDEFs are keyed by attribute tag, so a second ATTDEF with the same tag replaces
            // the first in the map. Both stay in entitySet.
            attdefMap.put(attdef.getAttributeTag(), attdef);
            // the ATTDEF will be stored into the entity set as well
        }
        // ATTDEFs fall through to here as well, so every accepted entity except ENDBLK ends up in
        // entitySet.
        entitySet.addEntity(entity);
        return true;
    }

    /**
     * Gets an DxfEntitySet object that this object can collect entities to if any.
     *
     * @return an DxfEntitySet object that this object can collect entities to if any; null if this object cannot contain sub-entities
     */
    @Override
    public DxfEntityCollector getEntityCollector() {
        // A block collects its own sub-entities, so readers add entities straight to it through
        // addEntity.
        return this;
    }

    @Override
    public void convert(DxfConverter conv, DxfFile dxfFile, Object object) {
        conv.convert(this, dxfFile, object);
    }

    /**
     * Get the block name
     *
     * @return the block name
     */
    public final String getBlockName() {
        return blockName;
    }

    /**
     * Get the type name
     *
     * @return the type name
     */
    public final String getTypeName() {
        return typeName;
    }

    /**
     * Get the external
     *
     * @return the external
     */
    public final String getExternal() {
        return external;
    }

    /**
     * Get the description
     *
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * Get the type
     *
     * @return the type
     */
    public final int getType() {
        return type;
    }

    /**
     * Get the base point
     *
     * @return the base point
     */
    public final Point3D getBasePoint() {
        return basePoint;
    }

    /**
     * Get the set of entities
     *
     * @return a <b>LIVE</b> set, i.e. modifying this set will change this object
     */
    public final DxfEntitySet getEntities() {
        return entitySet;
    }

    /**
     * Get the set of {@link DxfATTDEF}s
     *
     * @return a <b>COPY</b> of the set, i.e. modifying this set will <b>NOT</b> change this object
     */
    public KeywordMapping getAttdefMap() {
        // Never returns null. Without any ATTDEF the result is a new, empty mapping.
        return attdefMap == null ? new KeywordMapping() : new KeywordMapping(attdefMap);
    }

    /**
     * Completes the reading of the properties of this entity
     *
     * @param dxfFile the parent DXF file
     * @return if the entity is valid
     */
    @Override
    public boolean finishRead(DxfFile dxfFile) {
        // entities without an own elevation take the elevation of the base point

        if (basePoint.z != 0) {
            // This only runs for a nonzero base point elevation. Each entity that has no elevation
            // of its own takes basePoint.z.
            for (final DxfEntity entity : (Collection<DxfEntity>) entitySet.getEntities()) {
                final DxfEntity e = entity;
                if (!e.hasOwnElevation)
                    e.elevation = basePoint.z;
            }
        }
        entitySet.finishRead(dxfFile);

        createEndblk();
        endblk.finishRead(dxfFile);
        return super.finishRead(dxfFile);
    }

    /**
     * Collects relevant {@link EntityPropertyInfo}s for direct editing
     *
     * @param dxfFile         for collecting associated properties such as tables
     * @param propertyCollect the collection to add to
     */
    @Override
    public void collectProperties(DxfFile dxfFile, Collection propertyCollect) {
        super.collectProperties(dxfFile, propertyCollect);
        // The last argument is the DXF group code of each property, matching the codes used in
        // setGroup and write.
        propertyCollect.add(EntityPropertyInfo.create("infBLOCKname", getBlockName(), 2));
        if (getTypeName() != null)
            propertyCollect.add(EntityPropertyInfo.create("infBLOCKtype", getTypeName(), 3));
        if (getExternal() != null)
            propertyCollect.add(EntityPropertyInfo.create("infBLOCKexternal", getExternal(), 1));
        propertyCollect.add(EntityPropertyInfo.create("infBLOCKrefPoint", getBasePoint(), 10));
        if (getDescription() != null)
            propertyCollect.add(EntityPropertyInfo.create("infBLOCKdescription", getDescription(), 4));
        propertyCollect.add(EntityPropertyInfo.create("infBLOCKflags", type, 70));
    }

    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    /**
     * Creates the {@link DxfENDBLK} entity if it is missing
     */
    protected void createEndblk() {
        // The ENDBLK is created only once. It takes the layer, tile and color the block has at
        // that moment, and later changes to the block are not passed on.
        if (endblk == null) {
            endblk = new DxfENDBLK();
            endblk.setLayerName(getLayerName());
            endblk.setTile(getTile());
            endblk.setColor(getColor());
        }
    }

    /**
     * Implements the AutoCAD&reg; DXF export Interface method {@link #prepareWrite(DxfFile)}
     *
     * @param dxfFile the non-null dxfFile instance to use
     * @return the number of entities in the interface
     */
    @Override
    public int prepareWrite(DxfFile dxfFile) {
        int result = super.prepareWrite(dxfFile);
        DxfEntitySet entities = getEntities();
        if (entities != null)
            result += entities.prepareWrite(dxfFile);

        // This guarantees endblk is non-null. write dereferences endblk without a check, so
        // prepareWrite or registerHandledObjects must run before write.
        createEndblk();
        result += endblk.prepareWrite(dxfFile);
        // The 6 must stay equal to addWritePoints(6) in write.
        return result + 6;
    }

    /**
     * Implements the AutoCAD&reg; DXF export Interface method {@link #write(ExtendedDxfWriter, DxfFile)}
     *
     * @param writer  the writer to write with
     * @param dxfFile the non-null dxfFile instance to use
     * @throws DxfFileException on an error
     */
    public void write(ExtendedDxfWriter writer, DxfFile dxfFile) throws DxfFileException {
        writePreamble(writer, dxfFile, true);
        writer.write(2, getBlockName());
        writer.write(70, getType());
        writer.write(10, getBasePoint());
        writer.write(3, getTypeName());
        // Group 4 (description) is written only for R13 and newer files.
        if (dxfFile.isR13orNewer()) {
            writer.write(1, getExternal());
            writer.write(4, getDescription(), null);
        } else {
            writer.write(1, getExternal(), null);
        }
        // This must stay equal to the 6 added in prepareWrite.
        writer.addWritePoints(6);
        writeUpward(writer);
        writeEED(writer, dxfFile);
        DxfEntitySet entities = getEntities();
        if (entities != null) entities.write(writer, dxfFile);
        endblk.write(writer, dxfFile);
    }

    /**
     * Sets the block name
     *
     * @param blockName the block name
     */
    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    /**
     * Sets the type name
     *
     * @param typeName the type name
     */
    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Sets the external
     *
     * @param external the external
     */
    public void setExternal(String external) {
        this.external = external;
    }

    /**
     * Sets the description
     *
     * @param description the description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Sets the type
     *
     * @param type the type
     */
    public void setType(short type) {
        this.type = type;
    }

    /**
     * Sets the base point
     *
     * @param basePoint the base point
     */
    public void setBasePoint(Point3D basePoint) {
        // The caller's point is stored, not copied, so later changes to it move the base point.
        // DxfCIRCLE.setCenter copies instead.
        this.basePoint = basePoint;
    }

    /**
     * Get a copy of this object
     *
     * @return a copy of this object
     */
    @Override
    public DxfHandledObject getClone() {
        return new DxfBLOCK(this);
    }

    /**
     * Registers the handled objects of this block with the given file
     *
     * @param dxfFile the non-null dxfFile instance to use
     */
    public void registerHandledObjects(DxfFile dxfFile) {
        entitySet.registerHandledObjects(dxfFile);

        // registerHandle needs an ENDBLK, so one is created first if none was read.
        createEndblk();
        endblk.registerHandle(dxfFile);
    }

    /**
     * Gets an {@link DxfATTDEF}
     *
     * @param tag the tag String
     * @return the {@link DxfATTDEF} or null it it does not exist
     */
    public DxfATTDEF getAttributeDefinition(String tag) {
        if (attdefMap == null)
            return null;
        return (DxfATTDEF) attdefMap.get(tag);
    }

    /**
     * Returns the bounds of this entity, transformed by the
     * given <tt>transform</tt>
     *
     * @param bounds    the bounds to enlarge
     * @param transform the transformation to apply
     * @param dxfFile   the non-null dxfFile instance to use
     */
    @Override
    public void addBounds(Bounds bounds, Transformation3D transform, DxfFile dxfFile) {
        // a transformation to remove the base point from all entities in this block
        final Matrix4X3 pointTransform = Matrix4X3.createTranslation(-basePoint.x, -basePoint.y, -basePoint.z);
        // Contents are measured relative to the base point. With base point (5,2,0), an entity
        // point at (5,2,0) contributes the origin, mapped through transform.
        entitySet.addBounds(bounds, transform.mult(pointTransform), dxfFile);
    }

    /**
     * Gets the sub-entities if any
     *
     * @param dxfFile the non-null dxfFile instance to use
     * @return the sub-entities, or <tt>null</tt> if no sub-entities exist
     */
    @Override
    public DxfEntitySet getSubEntities(DxfFile dxfFile) {
        // Returns the same live set as getEntities, never null.
        return entitySet;
    }

    @Override
    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return DxfConverter.ENTITY_TYPE_BLOCK;
    }

    @Override
    public String getEntityType() {
        return ENTITY_TYPE;
    }
}
