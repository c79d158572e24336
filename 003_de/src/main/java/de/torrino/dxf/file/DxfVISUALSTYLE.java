package de.torrino.dxf.file;

/**
 * Class for "VISUALSTYLE".
 */
public class DxfVISUALSTYLE extends DxfSkippedObject
{
    // ----------------------------------------------------------
    // Public constructors
    // ----------------------------------------------------------

    public DxfVISUALSTYLE(DxfDocument doc)
    {
        super(doc);
    }

    /**
     * Copy constructor used by createCopy; all state lives in the superclass.
     */
    protected DxfVISUALSTYLE(DxfVISUALSTYLE other, CopyContext cc)
    {
        super(other, cc);
    }

    @Override
    protected final boolean isAccepted(AcadVersion ver)
    {
        // Accepted only for versions after 1009.
        return ver.isPost1009();
    }

    // ----------------------------------------------------------
    // Overwritten and implemented abstract methods
    // ----------------------------------------------------------

    @Override
    public final String getDescription()
    {
        return "VISUALSTYLE";
    }

    @Override
    public final String getSubclassMarker()
    {
        return "AcDbVisualStyle";
    }

    @Override
    protected final DxfObjectBase createCopy(CopyContext cc)
    {
        return new DxfVISUALSTYLE(this, cc);
    }
}
