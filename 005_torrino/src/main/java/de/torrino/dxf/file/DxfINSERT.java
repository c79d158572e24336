package de.torrino.dxf.file;

import de.torrino.dxf.file.io.ExtendedDxfWriter;
import de.torrino.geom.VariableBounds;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;
import de.torrino.util.debug.Debug;

import java.util.Collection;

/**
 * class representing a DXF INSERT entity.<br>
 */
public class DxfINSERT extends DxfEntity implements DxfEntityCollector {

    /**
     * the entity type identifier
     */
    public final static String ENTITY_TYPE = "INSERT";

    /**
     * the AutoCAD class name
     */
    public final static String AUTOCAD_CLASS_NAME = "AcDbBlockReference";

    // group variables for object INSERT:
    private Point3D insertPoint = new Point3D();
    private String blockName;
    /**
     * Scale factors default to 1, so an insert without groups 41 to 43 is unscaled; write passes
     * 1.0 as the default for each.
     */
    private double scaleX = 1d, scaleY = 1d, scaleZ = 1d;
    /**
     * Kept in radians: group 50 arrives in degrees and is converted on read, and properties show
     * it converted back to degrees.
     */
    private double rotAngle;
    /**
     * A count of 1 in both directions means a single instance; addBounds also treats 0 or negative
     * counts that way when both are at most 1.
     */
    private int nrCols = 1;
    private int nrRows = 1;
    private double rowDist;
    private double colDist;

    /**
     * Non-null means attributes are expected, even while the set is still empty;
     * attributesFollowing and getEntityCollector depend on exactly this.
     */
    private DxfEntitySet attribSet;
    /**
     * Must be set whenever attribSet is non-null, because write and registerHandledObjects use it
     * without a check.
     */
    private DxfEntity seqend;

    public DxfINSERT() {
        super();
    }

    public DxfINSERT(DxfINSERT copy) {
        super(copy);
        this.insertPoint = copy(copy.insertPoint);
        this.blockName = copy.blockName;
        this.scaleX = copy.scaleX;
        this.scaleY = copy.scaleY;
        this.scaleZ = copy.scaleZ;
        this.rotAngle = copy.rotAngle;
        this.nrCols = copy.nrCols;
        this.nrRows = copy.nrRows;
        this.rowDist = copy.rowDist;
        this.colDist = copy.colDist;

        this.attribSet = copy(copy.attribSet);
        this.seqend = copy(copy.seqend);
    }

    /**
     * Implementation of the group setter for floating point groups.
     */
    public boolean setGroup(short grpNr, double fval, DxfFile file) {
        switch (grpNr) {
            case 10:
            case 20:
            case 30:
                // Maps the group to an axis index: 10 gives 1 (x), 20 gives 2 (y), 30 gives 3 (z).
                setCoord(insertPoint, grpNr / 10, fval);
                return true;

            case 41:
                this.scaleX = fval;
                return true;
            case 42:
                this.scaleY = fval;
                return true;
            case 43:
                this.scaleZ = fval;
                return true;
            case 44:
                this.colDist = fval;
                return true;
            case 45:
                this.rowDist = fval;
                return true;
            case 50:
                // Degrees to radians, e.g. 90 becomes about 1.5708.
                this.rotAngle = fval / 180 * Math.PI;
                return true;
        }
        return super.setGroup(grpNr, fval, file);
    }

    /**
     * Implementation of the group setter for integer groups.
     */
    public boolean setGroup(short grpNr, short ival, DxfFile file) {
        switch (grpNr) {
            case 66:
                // A nonzero flag starts an empty attribute set; zero leaves any existing set in
                // place.
                boolean attribFollows = ival != 0;
                if (attribFollows) {
                    attribSet = new DxfEntitySet();
                }
                return true;
            case 70:
                this.nrCols = ival;
                return true;
            case 71:
                this.nrRows = ival;
                return true;
        }
        return super.setGroup(grpNr, ival, file);
    }

    /**
     * Implementation of the group setter for string groups.
     */
    public boolean setGroup(short grpNr, String str, DxfFile file) {
        switch (grpNr) {
            case 2:
                this.blockName = str;
                return true;
        }
        return super.setGroup(grpNr, str, file);
    }

    public void convert(DxfConverter converter, DxfFile dxf, Object collector) {
        converter.convert(this, dxf, collector);
    }


    /**
     * Returns the insert point for this block reference.
     */
    public final Point3D getInsertPoint() {
        return insertPoint;
    }

    /**
     * Sets the insert point for this block reference.
     */
    public void setInsertPoint(Point3D pt) {
        this.insertPoint = copy(pt);
    }

    /**
     * Returns the name of the block which is referenced.
     */
    public final String getBlockName() {
        return blockName;
    }

    /**
     * Sets the name of the block which is referenced.
     */
    public void setBlockName(String blockName) {
        this.blockName = blockName;
    }

    /**
     * Sets the name of the block which is referenced.<br>
     * This is a helper function which is equivalent to
     *
     * <pre>
     * setBlockName(block.getBlockName())
     * </pre>
     */
    public void setBlock(DxfBLOCK block) {
        setBlockName(block.getBlockName());
    }

    /**
     * Returns the scaling factor in x direction for this block reference.
     */
    public final double getScaleX() {
        return scaleX;
    }

    /**
     * Sets the scaling factor in x direction for this block reference.
     */
    public void setScaleX(double scaleX) {
        this.scaleX = scaleX;
    }

    /**
     * Returns the scaling factor in y direction for this block reference.
     */
    public final double getScaleY() {
        return scaleY;
    }

    /**
     * Sets the scaling factor in y direction for this block reference.
     */
    public void setScaleY(double scaleY) {
        this.scaleY = scaleY;
    }

    /**
     * Returns the scaling factor in z direction for this block reference.
     */
    public final double getScaleZ() {
        return scaleZ;
    }

    /**
     * Sets the scaling factor in z direction for this block reference.
     */
    public void setScaleZ(double scaleZ) {
        this.scaleZ = scaleZ;
    }

    /**
     * Returns the rotation of this block reference.
     */
    public final double getRotation() {
        return rotAngle;
    }

    /**
     * Sets the rotation of this block reference.
     */
    public void setRotation(double rotation) {
        // Takes radians, the same as setRotAngle; no degree conversion happens here.
        this.rotAngle = rotation;
    }

    /**
     * Sets the rotation of this block reference.
     *
     * @param rotAngle the rotation angle in radians
     * @see #setRotation
     */
    public void setRotAngle(double rotAngle) {
        this.rotAngle = rotAngle;
    }

    /**
     * Returns the number of rows of this block reference.
     */
    public final int getRows() {
        return nrRows;
    }

    /**
     * Sets the number of rows of this block reference.
     */
    public void setRows(int nrRows) {
        this.nrRows = nrRows;
    }

    /**
     * Returns the number of columns of this block reference.
     */
    public final int getColumns() {
        return nrCols;
    }

    /**
     * Sets the number of colums of this block reference.
     */
    public void setCols(int nrCols) {
        this.nrCols = nrCols;
    }

    /**
     * Returns the distance between two rows of this block reference.
     */
    public final double getRowDistance() {
        return rowDist;
    }

    /**
     * Sets the distance between two rows of this block reference.
     */
    public void setRowDistance(double rowDist) {
        this.rowDist = rowDist;
    }

    /**
     * Returns the distance between two columns of this block reference.
     */
    public final double getColumnDistance() {
        return colDist;
    }

    /**
     * Sets the distance between two columns of this block reference.
     */
    public void setColumnDistance(double colDist) {
        this.colDist = colDist;
    }

    /**
     * Returns true if attributes will follow this block reference.
     */
    public final boolean attributesFollowing() {
        return attribSet != null;
    }

    /**
     * Adds an attribute to this block reference.
     */
    public void addAttribute(DxfATTRIB attrib) {
        // Creating the set here makes attributesFollowing return true from now on; the sequence
        // end that write and registerHandledObjects put after the attributes comes with it.
        if (attribSet == null) {
            attribSet = new DxfEntitySet();
            seqend = new DxfSEQEND();
        }
        try {
            attribSet.addEntity(attrib);
        } catch (DxfFileException e) {
            Debug.error("Can't happen: %0", e);
        }
    }

    /**
     * Recognizes attributes following this block reference.
     *
     * @param entity the entity to add
     * @return true if the entity was handled here
     */
    public boolean addEntity(DxfEntity entity) throws DxfFileException {
        // While attributes are expected, ATTRIB entities are absorbed; any other entity is stored
        // as the sequence end and reported as not handled here.
        if (attribSet != null) {

            if (entity instanceof DxfATTRIB) {
                attribSet.addEntity(entity);
                return true;
            } else {
                seqend = entity;
            }
        }
        return false;
    }

    /**
     * If this insert has attributes, returns the insert itself as entity collector.
     */
    public DxfEntityCollector getEntityCollector() {
        return (attribSet != null) ? this : null;
    }

    /**
     * Returns the attributes - if any.
     */
    public DxfEntitySet getAttributes() {
        return attribSet;
    }

    // OVERRIDE
    public String getMainAutocadClassName() {
        return AUTOCAD_CLASS_NAME;
    }

    // OVERRIDE
    public int prepareWrite(DxfFile dxf) {
        int points = super.prepareWrite(dxf);

        if (attribSet != null) {
            points += attribSet.prepareWrite(dxf);
        }

        // The 11 must match addWritePoints(11) in write.
        return points + 11;
    }

    // OVERRIDE
    public void write(ExtendedDxfWriter writer, DxfFile dxf) throws DxfFileException {
        writePreamble(writer, dxf, true);

        DxfEntitySet attribs = getAttributes();
        // The attributes-follow flag is derived from whether a set exists, not from its size.
        writer.write(66, attribs != null, false);

        writer.write(2, getBlockName());

        writer.write(10, getInsertPoint());
        // Each third argument equals the field's initial value.
        writer.write(41, getScaleX(), 1.0d);
        writer.write(42, getScaleY(), 1.0d);
        writer.write(43, getScaleZ(), 1.0d);
        writer.writeAngle(50, getRotation(), 0.0d);
        writer.write(70, getColumns(), 1);
        writer.write(71, getRows(), 1);

        writer.write(44, getColumnDistance(), 0.0d);
        writer.write(45, getRowDistance(), 0.0d);

        writer.addWritePoints(11);
        writeUpward(writer);

        // Attributes and their sequence end come after this entity's own groups and extended data.
        writeEED(writer, dxf);

        if (attribs != null) {
            attribs.write(writer, dxf);
            seqend.write(writer, dxf);
        }
    }

    public DxfHandledObject getClone() {
        return new DxfINSERT(this);
    }

    // OVERRIDE to include attributes
    public void registerHandledObjects(DxfFile dxffile) {
        // The sequence end gets a handle together with the attributes.
        if (attribSet != null) {
            attribSet.registerHandledObjects(dxffile);
            seqend.registerHandle(dxffile);
        }
    }

    /**
     * override of standard entity bounds
     */
    public void addBounds(VariableBounds bounds, Transformation3D transformation, DxfFile dxffile) {
        // get block bounds
        DxfBLOCK block = dxffile.getBlock(blockName);
        // Without the referenced block there are no bounds, and the attributes are skipped too.
        if (block == null) {
            // missing block!
            return;
        }

        Transformation3D matScaling;
        Transformation3D matRotation;
        Transformation3D matArbitraryAxis;
        Transformation3D matTranslation;

        // Combined as arbitraryAxis · translation · rotation · scaling, with the grid offset
        // placed between rotation and scaling for arrays.
        matScaling = Matrix4X3.createScaling(scaleX, scaleY, scaleZ);
        matRotation = Matrix4X3.createZRotation(rotAngle);
        matArbitraryAxis = getArbitraryAxisTransformationOrUnity();
        matTranslation = Matrix4X3.createTranslation(insertPoint);

        // Zero or negative counts land here as long as neither count exceeds 1.
        if (nrRows <= 1 && nrCols <= 1) {
            // one block only
            Transformation3D trafo = matArbitraryAxis.mult(matTranslation.mult(matRotation.mult(matScaling)));
            block.addBounds(bounds, transformation.mult(trafo), dxffile);

            if (attributesFollowing()) {
                DxfEntitySet attributes = getAttributes();
                // Attributes carry their own positions, so only the outer transformation is
                // applied to them.
                if (attributes != null) {
                    attributes.addBounds(bounds, transformation, dxffile);
                }
            }
        } else {
            // multiple blocks
            DxfEntitySet attributes = getAttributes();
            boolean withAttributes = attributesFollowing() && (attributes != null);

            // If one count is 0 or less while the other exceeds 1, this loop adds no bounds at
            // all.
            for (int row = nrRows - 1; row >= 0; row--) {
                for (int col = nrCols - 1; col >= 0; col--) {
                    // The column offset goes into x and the row offset into y: row 2 with rowDist
                    // 5 and col 1 with colDist 3 give (3, 10, 0).
                    Vector3D translation = new Vector3D(col * colDist, row * rowDist, 0);
                    Matrix4X3 multiTransMat = Matrix4X3.createTranslation(translation);
                    Transformation3D trafo =
                            matArbitraryAxis.mult(matTranslation.mult(
                                    matRotation.mult(multiTransMat.mult(matScaling))));

                    // bounds of this block instance
                    block.addBounds(bounds, transformation.mult(trafo), dxffile);

                    // attributes
                    if (withAttributes) {
                        // The attributes are shifted only by the rotated and axis-mapped grid
                        // offset, without scaling or the insert point.
                        Vector3D attTranslation = matArbitraryAxis.mult(matRotation.mult(translation));
                        Matrix4X3 attTransMat = Matrix4X3.createTranslation(attTranslation);
                        attributes.addBounds(bounds, transformation.mult(attTransMat), dxffile);
                    }
                }
            }
        }
    }

    /**
     * Collects all the properties of this entity.
     *
     * @param dxf the DXF file which owns the entity
     * @param col the collection to which the properties are added
     */
    public void collectProperties(DxfFile dxf, Collection col) {
        super.collectProperties(dxf, col);

        col.add(EntityPropertyInfo.get("infINSERTblock", blockName, 2));
        col.add(EntityPropertyInfo.get("infINSERTinsertPos", insertPoint, 10));
        col.add(EntityPropertyInfo.get("infINSERTscaleX", scaleX, 41));
        col.add(EntityPropertyInfo.get("infINSERTscaleY", scaleY, 42));
        col.add(EntityPropertyInfo.get("infINSERTscaleZ", scaleZ, 43));
        // Shown in degrees, although the field holds radians.
        col.add(EntityPropertyInfo.get("infINSERTrotation", Math.toDegrees(rotAngle), 50));
        col.add(EntityPropertyInfo.get("infINSERTcols", nrCols, 70));
        col.add(EntityPropertyInfo.get("infINSERTrows", nrRows, 71));
        // Distances are listed only when they matter, i.e. with more than one column or row.
        if (nrCols > 1) {
            col.add(EntityPropertyInfo.get("infINSERTcolDist", colDist, 44));
        }
        if (nrRows > 1) {
            col.add(EntityPropertyInfo.get("infINSERTrowDist", rowDist, 45));
        }
    }

    /**
     * For blocks, return the block itself and the attributes - if any.
     */
    public DxfEntitySet getSubEntities(DxfFile dxf) {
        // A new set is built on every call, so changes to it do not touch this insert.
        DxfEntitySet temp = new DxfEntitySet();

        DxfBLOCK block = dxf.getBlock(blockName);
        if (block != null) {
            try {
                // The block definition is added as a whole, not its individual entities.
                temp.addEntity(block);
            } catch (DxfFileException e) {
                // A failure here is only printed; the attributes are still added below.
                e.printStackTrace();
            }
        }

        if (attribSet != null) {
            temp.addEntitySet(attribSet);
        }

        return temp;
    }

    // OVERRIDE
    public DxfConverter.EntityTypeEnum getEntityTypeEnum() {
        return DxfConverter.ENTITY_TYPE_INSERT;
    }

    // OVERRIDE
    public String getEntityType() {
        return ENTITY_TYPE;
    }
}
