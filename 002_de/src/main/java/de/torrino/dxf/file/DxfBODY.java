package de.torrino.dxf.file;

import unnamed.CurveSink;
import unnamed.Transform2;

/**
 * A BODY entity.
 */
public class DxfBODY extends DxfAcisBasedEntity {
    /**
     * Constructor.
     *
     * @param doc the DXF file to which this element belongs.
     */
    public DxfBODY(DxfFile doc) {
        super(doc);
    }

    protected DxfBODY(DxfBODY original, CopyContext ctx) {
        super(original, ctx);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean acceptsFilter(DxfEntityFlag flags) {
        // This entity is never accepted by any flag filter.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getEntityName() {
        return "BODY";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void writeGeometry(CurveSink g, Transform2 trans) {
        // do nothing.
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean needsRedraw() {
        // This returns true unconditionally, although writeGeometry draws nothing.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final DxfObjectBase createCopy(CopyContext ctx) {
        return new DxfBODY(this, ctx);
    }
}
