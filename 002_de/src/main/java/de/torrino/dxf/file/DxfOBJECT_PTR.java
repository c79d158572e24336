/*
 * Represents an OBJECT_PTR object that is read but skipped. It reports its type name, an empty
 * subclass marker and a fixed description, and copies through the skipped-object base.
 */
package de.torrino.dxf.file;

/**
 * A skipped <code>OBJECT_PTR</code> object.
 */
public class DxfOBJECT_PTR extends DxfSkippedObject {
    public DxfOBJECT_PTR(final DxfDocument document) {
        super(document);
    }

    protected DxfOBJECT_PTR(final DxfOBJECT_PTR orig, final CopyContext context) {
        super(orig, context);
    }

    @Override
    protected final boolean acceptsFilter(final DxfEntityFlag flag) {
        // Accepts a filter flag only when that flag is set.
        return flag.isSet();
    }

    @Override
    public final String describe(final DxfEntityFlag flags) {
        // Returns the same description whatever flags are passed.
        return "ASE-LPNTableRecord";
    }

    @Override
    public final String getObjectType() {
        return "OBJECT_PTR";
    }

    @Override
    public final String getSubclassMarker() {
        return "";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final DxfObjectBase createCopy(final CopyContext context) {
        return new DxfOBJECT_PTR(this, context);
    }
}
