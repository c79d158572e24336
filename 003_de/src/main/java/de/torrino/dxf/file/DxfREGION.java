package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.AcisException;
import unnamed.CurveSink;
import unnamed.Transform2;

/**
 * The REGION entity.
 */
public class DxfREGION extends DxfAcisBasedEntity
{
    public DxfREGION(final DxfFile file)
    {
        super(file);
    }

    protected DxfREGION(final DxfREGION sourceEntity,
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
     * Get the name of the DXF entity.
     * @return "REGION"
     */
    @Override
    public final String getTypeName()
    {
        return "REGION";
    }

    @Override
    public final EntityType getEntityType()
    {
        return EntityVisitor.regionType;
    }

    /**
     * Apply transform to the ACIS model and forward it to the supplied output.
     * @param output the target data sink
     * @param transform a transform to be applied (nested inserts)
     */
    @Override
    public final void applyTransform(final CurveSink output, final Transform2 transform)
    {
        try
        {
            // A failing ACIS model is logged and produces no output, so one bad region does not
            // stop the rest of the drawing.
            getAcisModel().createBody(tolerance).emit(output, transform);
        }
        catch (AcisException mE)
        {
            Debug.warning(mE);
        }
    }

    @Override
    public final void accept(final EntityVisitor visitor, final Object what)
    {
        visitor.visit(this, what);
    }

    //<editor-fold desc="copy">
    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfREGION(this, resolver);
    }
    //</editor-fold>
}
