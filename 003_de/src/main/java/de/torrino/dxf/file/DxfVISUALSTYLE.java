/*
 * Represents a VISUALSTYLE object that adds no fields of its own to DxfSimpleObject and only
 * supplies its version check, description, subclass marker and copying.
 */
package de.torrino.dxf.file;

/**
 * Class for "VISUALSTYLE".
 */
public class DxfVISUALSTYLE extends DxfSimpleObject
{
    // ----------------------------------------------------------
    // Public constructors
    // ----------------------------------------------------------

    public DxfVISUALSTYLE(DxfFile doc)
    {
        super(doc);
    }

    protected DxfVISUALSTYLE(DxfVISUALSTYLE other, DocumentResolver cc)
    {
        super(other, cc);
    }

    @Override
    protected final boolean isAccepted(AcadVersion ver)
    {
        // Accepted only for versions where isPost1009 holds.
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
    public final String getSubclassName()
    {
        return "AcDbVisualStyle";
    }

    @Override
    protected final DxfObjectBase createCopy(DocumentResolver cc)
    {
        // Copies are made through the protected constructor, which passes the resolver on to
        // DxfSimpleObject.
        return new DxfVISUALSTYLE(this, cc);
    }
}
