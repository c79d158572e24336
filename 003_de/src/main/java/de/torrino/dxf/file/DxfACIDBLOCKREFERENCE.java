package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.AngleUnit;
import unnamed.ByteArrayValue2;
import unnamed.CollectionUtils;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.CodeTypes;
import unnamed.LongGroupValue;
import unnamed.Transform2;

/**
 * <p>A block reference which can carry additional binary data.
 * This data is not touched.
 */
public class DxfACIDBLOCKREFERENCE extends DxfBlockReference
{
    // The binary data associated with this ACIDBLOCKREFERENCE.
    // Can be null.
    private byte[] data;

    /**
     * Creates a new ACIDBLOCKREFERENCE object
     * @param fileData The model space this Object belongs to.
     */
    public DxfACIDBLOCKREFERENCE(final DxfFile fileData)
    {
        super(fileData);
    }

    /**
     * Create a new ACIDBLOCKREFERENCE object
     * @param block The block assigned to this Object.
     */
    public DxfACIDBLOCKREFERENCE(final DxfBLOCK block)
    {
        super(block);
    }

    /**
     * Copy constructor.
     * <p>Clones the object <code>that</code>.
     * @param that the original object.
     */
    public DxfACIDBLOCKREFERENCE(final DxfACIDBLOCKREFERENCE that,
        final DocumentResolver resolver)
    {
        super(that, resolver);
        // The byte array is cloned, so the copy and the original never share the same data.
        this.data = (that.data != null ? that.data.clone() : null);
    }

    /**
     * Set the binary data of this ACIDBLOCKREFERENCE.
     * @param data the binary data (can be null).
     */
    public final void setData(final byte[] data)
    {
        // The array is stored as given; later changes by the caller show up in this entity.
        this.data = data;
    }

    /**
     * Handles long groups. Group 160 announces the length of the
     * following binary data.
     *
     * @return true if the group was handled
     */
    @Override
    public final boolean visitLong(final short codeType, final long val, final DxfParseContext ctx)
    {
        // Handle the 310 data length here.
        switch (codeType)
        {
            // 0xA0 is group 160, the length of the following group 310 data. A length above
            // Integer.MAX_VALUE cannot be held in an array and is refused by returning false.
            case (short)0xA0:
                if (val > Integer.MAX_VALUE) return false;
                // The loader is registered under "BINARY_310" with the announced length.
                ctx.setWaiter(this, "BINARY_310", new BinaryDataLoader(this, this, (int)val));
                break;

            default:
                return false;
        }
        return true;
    }

    /**
     * Append the given DxfFormatter object with the
     * <CODE>ACIDBLOCKREFERENCE</CODE> data.
     */
    @Override
    public final void writeTo(final CountingGroupWriter dxf)
    {
        final boolean isPost1009 = getVersion().isPost1009();
        // Nothing at all is written for versions that are not post-1009; this matches isAccepted.
        if (!isPost1009)
        {
            Debug.error("Cannot write ACIDBLOCKREFERENCE for per-R13 version!");
            return;
        }
        if (this.data != null)
        {
            // Group 160 with the length is written before the group 310 data, the same pair
            // visitLong reads back.
            final LongGroupValue strLen = new LongGroupValue((short)0xA0, this.data.length);
            final ByteArrayValue2 binData = new ByteArrayValue2((short)310, this.data);
            writeEntity(dxf, "AcDbBlockReference", CollectionUtils.listOf(new CodeTypes[] { strLen, binData }));
        }
        else
        {
            writeEntity(dxf, "AcDbBlockReference");
        }
        final DxfBLOCK b = getBlock();
        // Without a block, group 2 is left out.
        if (b != null) dxf.writeString(2, b.getClashName());
        dxf.writePoint3(10, getInsertPoint());
        // Scales are written only when they differ from 1.0, and the rotation only when it differs
        // from 0.0 degrees.
        dxf.writeDoubleIfChanged(41, getScaleX(), 1.0);
        dxf.writeDoubleIfChanged(42, getScaleY(), 1.0);
        dxf.writeDoubleIfChanged(43, getScaleZ(), 1.0);
        dxf.writeDoubleIfChanged(50, getRotation(AngleUnit.Degrees), 0.0);
        dxf.advance(12);
        writeExtrusion(dxf);
        writeExtendedData(dxf);
    }

    /** {@inheritDoc} */
    @Override
    public final String getTypeName()
    {
        return "ACIDBLOCKREFERENCE";
    }

    /**
     * Return the entity type of this object.
     */
    @Override
    public final EntityType getEntityType()
    {
        return EntityVisitor.acidBlockReferenceType;
    }

    // ------------------------------------

    /**
     * {@inheritDoc}
     */
    @Override
    public final void applyTransform(final CurveSink curves,
        final Transform2 transform)
    {
        final DxfBLOCK block = getBlock();
        if (block == null) return;
        // The block geometry is transformed by the caller's transform concatenated with this
        // insert's own. Without a block, nothing is added.
        block.applyTransform(curves, transform.concatenate(getTransform2()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean isAccepted(final AcadVersion version)
    {
        return version.isPost1009();
    }

    /**
     * @return the subclass name for this entity.
     */
    @Override
    public final String getSubclassName()
    {
        return "AcDbBlockReference";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void accept(final EntityVisitor f, final Object closure)
    {
        f.visit(this, closure);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfACIDBLOCKREFERENCE(this, resolver);
    }

    /**
     * Reads the group 310 data whose length group 160 announced, and stores it in the reference
     * once complete.
     */
    private static final class BinaryDataLoader extends BinaryDataReader
    {
        BinaryDataLoader(final DxfACIDBLOCKREFERENCE reference, final DxfACIDBLOCKREFERENCE source, final int length)
        {
            // The reference argument is not stored. onComplete writes to the target the reader
            // passes it.
            super(source, length);
        }

        @Override
        protected final void onComplete(final Object target, final byte[] data)
        {
            ((DxfACIDBLOCKREFERENCE)target).setData(data);
        }
    }
}
