/*
 * Base class for entities that insert a block: it stores the insertion point, a scale factor per
 * axis, a rotation in degrees and the referenced DxfBLOCK. While parsing, group 2 looks the block
 * up by name and queues a PendingBlock when it is not yet known, while groups 10 to 50 fill the
 * geometry. getTransform turns these values into one matrix.
 */
package de.torrino.dxf.file;

import java.util.Collection;
import java.util.LinkedList;

import unnamed.Affine3Impl;
import unnamed.AngleUnit;
import unnamed.Transform2;
import unnamed.ParseListener;
import unnamed.Point3;
import unnamed.Point33;

/**
 * A block reference.
 */
public abstract class DxfBlockReference extends DxfEntity {
    // the point where we are inserted
    private Point33 insertPos = new Point33();

    // the X-scale-factor provided for this inserting entity
    private double scaleX = 1d;
    /**
     * Scale factors default to 1, so groups 41 to 43 that are missing leave that axis unscaled.
     */
    private double scaleY = 1d;
    private double scaleZ = 1d;

    // the rotation angle in degrees
    private double rotation;
    /**
     * The associated block we are inserting.
     */
    DxfBLOCK block;

    /**
     * Constructor.
     *
     * @param doc the DXF file to which this element belongs.
     */
    protected DxfBlockReference(DxfFile doc) {
        super(doc);
    }

    /**
     * Constructor.
     */
    protected DxfBlockReference(DxfBLOCK block) {
        super(block.getDocument());
        this.block = block;
    }

    public DxfBlockReference(DxfBlockReference original, CopyContext ctx) {
        super(original, ctx);
        insertPos = copyPoint(original.insertPos);
        if (original.block != null) {
            // Within the same document the block is shared; for another target, BlockSetter sets
            // the copy once ctx resolves the handle.
            if (original.getDocument() == ctx.getTarget()) {
                block = original.block;
            } else {
                ctx.resolve(original.block.getHandle2(), CreateMode.SharedCreate, new BlockSetter(this));
            }
        }
        scaleX = original.scaleX;
        scaleZ = original.scaleZ;
        rotation = original.rotation;
        scaleY = original.scaleY;
    }

    public final Point3 getInsertPos() {
        return insertPos;
    }

    public final void setInsertPos(Point3 insertPos) {
        this.insertPos = new Point33(insertPos);
    }

    public final DxfBLOCK getBlock() {
        return block;
    }

    public final void setBlock2(DxfBLOCK block) {
        this.block = block;
    }

    public final double getScaleX() {
        return scaleX;
    }

    public final double getScaleY() {
        return scaleY;
    }

    public final double getScaleZ() {
        return scaleZ;
    }

    /**
     * The rotation is stored in degrees.
     */
    public final double getRotationRadians() {
        return Math.toRadians(rotation);
    }

    /**
     * Returns the rotation angle converted to a given target unit.
     *
     * @return the rotation angle converted to a given target unit.
     */
    public final double getRotationIn(AngleUnit to) {
        // The source unit is always degrees, since that is how group 50 is stored.
        return to.convertTo(rotation, AngleUnit.Degrees);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean acceptDouble(short value, double val, ParseListener listener) {
        switch (value) {
            case 10:
            case 20:
            case 30:
                // 10, 20 and 30 divided by 10 give the axis argument 1, 2 or 3.
                setDirection(insertPos, value / 10, val);
                return true;
            case 41: // X scale factor
                this.scaleX = val;
                return true;
            case 42:
                scaleY = val;
                return true;
            case 43:
                scaleZ = val;
                return true;
            case 50: // ROTATION
                rotation = val;
                return true;
            default:
                return super.acceptDouble(value, val, listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean acceptShort(short value, short val, ParseListener listener) {
        return super.acceptShort(value, val, listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean acceptString(short value, String val, ParseListener listener) {
        switch (value) {
            case 2: { // block name, resolved later if not yet known
                // The name is trimmed; if no block has it yet, block stays null and a PendingBlock
                // is queued on the listener.
                String blkName = val.trim();
                block = getDocument().getBlock(blkName);
                if (block == null) {
                    // collect until later
                    listener.addPending(new PendingBlock(this, blkName));
                }
                return true;
            }
            default:
                return super.acceptString(value, val, listener);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addProperties(Collection col) {
        super.addProperties(col);
        if (block != null) {
            col.add(PropertyInfo.create("infINSERTblock", block.getName2(), block, 2));
        }
        col.add(PropertyInfo.create("infINSERTinsertPos", insertPos, 10));
        col.add(PropertyInfo.create("infINSERTscaleX", scaleX, new int[]{41}));
        col.add(PropertyInfo.create("infINSERTscaleY", scaleY, new int[]{42}));
        col.add(PropertyInfo.create("infINSERTscaleZ", scaleZ, new int[]{43}));
        col.add(PropertyInfo.create("infINSERTrotation", rotation, new int[]{50}));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection getSubEntities() {
        // A new list with the referenced block as its only entry, or empty when no block is set.
        Collection c = new LinkedList<>();
        if (block != null) {
            c.add(block);
        }
        return c;
    }

    /**
     * Creates the transform matrix of a BLOCK reference.
     *
     * @return the transform matrix
     */
    public final Transform2 getTransform() {
        // rotation is applied after scaling
        Affine3Impl scale = Affine3Impl.scale(scaleX, scaleY, scaleZ);
        // Scale is applied first, then rotation about Z, then translation to insertPos, then
        // extrusion; with scale 2, rotation 90 and insertPos (10,0,0), the point (1,0,0) becomes
        // (2,0,0), then (0,2,0), then (10,2,0).
        Transform2 rotate = Affine3Impl.rotationZ(Math.toRadians(rotation));
        Transform2 extrude = getExtrusionOrIdentity();
        return extrude.multiply(CopyContext.translation(insertPos).multiply(rotate.multiply(scale)));
    }
}
