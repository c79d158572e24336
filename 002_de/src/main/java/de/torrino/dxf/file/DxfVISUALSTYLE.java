/*
 * Represents the VISUALSTYLE object as a skipped object. Besides its type and subclass names, it
 * defines only construction, copying and a version filter that defers to AcadVersion.isSupported.
 */
package de.torrino.dxf.file;

public class DxfVISUALSTYLE extends DxfSkippedObject {

	public DxfVISUALSTYLE(DxfDocument _owner) {
		super(_owner);
	}

	protected DxfVISUALSTYLE(DxfVISUALSTYLE rhs, DocumentResolver context) {
		super(rhs, context);
	}

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfObject#acceptsFilter(de.torrino.dxf.file.AcadVersion)
     */
    @Override
    protected final boolean acceptsFilter(
            AcadVersion v) {
        // Accepts exactly those versions whose isSupported returns true.
        return v.isSupported();
    }

    /* (non-Javadoc)
     * @see de.torrino.dxf.file.DxfObjectBase#getObjectType()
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
     * @see de.torrino.dxf.file.DxfObject#createCopy(de.torrino.dxf.file.DocumentResolver)
     */
    @Override
    protected final DxfObjectBase createCopy(DocumentResolver context) {
        // Copying goes through the protected constructor, which leaves all state to the
        // superclass.
        return new DxfVISUALSTYLE(this, context);
    }
}
