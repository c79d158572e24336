/*
 * Represents the DXF CIRCLE entity, adding only its name, type filter, visitor dispatch and copy
 * on top of DxfCircleBase.
 */
package de.torrino.dxf.file;

/**
 * A CIRCLE entity.
 */
public class DxfCIRCLE extends DxfCircleBase {
    /**
     * Constructor.
     *
     * @param doc the DXF file to which this element belongs.
     */
    public DxfCIRCLE(DxfFile doc) {
        super(doc);
    }

    public DxfCIRCLE(DxfCIRCLE original, CopyContext ctx) {
        super(original, ctx);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final boolean acceptsFilter(DxfEntityFlag flags) {
        // Always false, whatever the flags.
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void accept(EntityKind ekv, Object opaque) {
        // Dispatches to the visitor's visit overload for circles.
        ekv.visit(this, opaque);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final EntityType getVersionFilter() {
        return EntityKind.CIRCLE_TYPE;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getEntityName() {
        return "CIRCLE";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final DxfObjectBase createCopy(CopyContext ctx) {
        // Builds a new circle through the copy constructor.
        return new DxfCIRCLE(this, ctx);
    }
}
