package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.Transform2;

/**
 * The end of a polyline.
 */
public class DxfSEQEND extends DxfEntity
{
    public DxfSEQEND(final DxfFile file)
    {
        super(file);
    }

    protected DxfSEQEND(final DxfSEQEND sourceEntity,
                        final DocumentResolver resolver)
    {
        super(sourceEntity, resolver);
    }

    @Override
    protected final boolean isAccepted(final AcadVersion version)
    {
        return false;
    }

    /**
     * Declare this to be skipped.
     * @return {@code true}
     */
    @Override
    public final boolean isSkipped()
    {
        // DxfPOLYLINE.addChild accepts a SEQEND only because this returns true.
        return true;
    }

    /**
     * DxfEntity visitor entry.
     * @param visitor the visitor instance
     * @param context optional context
     */
    @Override
    public final void accept(final EntityVisitor4 visitor, final Object context)
    {
        // SEQEND has no geometry of its own, so a visit only logs a message.
        Debug.error("OOPS. Trying to convert SEQEND!");
    }

    /**
     * Has to be empty here.
     * @return ""
     */
    @Override
    public final String getSubclassName()
    {
        return "";
    }

    /**
     * Write this object in DXF form to the stream.
     * @param f the group file writer
     */
    @Override
    public final void writeDxf(final CountingGroupWriter f)
    {
        // Only the common entity groups and extended data are written. There is no subclass data.
        writeEntity(f, true);
        writeExtendedData(f);
    }

    /**
     * Intentionally empty, because a sequence end contributes no shapes.
     */
    @Override
    public final void applyTransform(final CurveSink output,
                                     final Transform2 transform)
    {
    }

    @Override
    public final String getTypeName()
    {
        return "SEQEND";
    }

    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfSEQEND(this, resolver);
    }
}
