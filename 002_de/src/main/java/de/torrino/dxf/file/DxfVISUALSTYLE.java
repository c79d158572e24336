package de.torrino.dxf.file;

/**
 * Kept as a skipped object; only its type and subclass names are specific to this class.
 */
public class DxfVISUALSTYLE extends DxfSkippedObject {

	public DxfVISUALSTYLE(DxfDocument _owner) {
		super(_owner);
	}

	protected DxfVISUALSTYLE(DxfVISUALSTYLE rhs, ObjectCache context) {
		super(rhs, context);
	}

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfObject#acceptsFilter(de.torrino.dxf.file.DxfVersion)
     */
    @Override
    protected final boolean acceptsFilter(
            DxfVersion v) {
        // Accepted only for versions that report themselves as supported.
        return v.isSupported();
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.AbstractDxfObject#getObjectType()
     */
    @Override
    public final String getObjectType() {
        return "VISUALSTYLE";
    }
    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfObject#getSubclassName()
     */
    @Override
    public final String getSubclassName() {
        return "AcDbVisualStyle";
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfObject#createCopy(de.torrino.dxf.file.ObjectCache)
     */
    @Override
    protected final AbstractDxfObject createCopy(ObjectCache context) {
        return new DxfVISUALSTYLE(this, context);
    }
}
