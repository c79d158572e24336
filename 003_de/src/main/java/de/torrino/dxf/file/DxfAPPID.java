package de.torrino.dxf.file;

import unnamed.CountingGroupWriter;

/**
 * APPID table class.
 */
public class DxfAPPID extends DxfFlaggedTable
{
    /**
     * Main constructor.
     *
     * @param name the name string
     * @param fileData the given drawing model
     */
    DxfAPPID(final String name, final DxfFile fileData)
    {
        super(name, fileData);
    }

    /**
     * Copy constructor.
     *
     * @param that the original table
     * @param resolver the document resolver
     */
    protected DxfAPPID(final DxfAPPID that, final DocumentResolver resolver)
    {
        super(that, resolver);
    }

    /**
     * Constructor. Used by TABLES object at parse time.
     * @param fileData the given drawing model
     */
    DxfAPPID(final DxfFile fileData)
    {
        super(fileData);
    }

    /**
     * Returns this object's DXF type name, which is "APPID".
     */
    @Override
    public final String getTypeName()
    {
        return "APPID";
    }

    /**
     * Returns the subclass name, which is "AcDbRegAppTableRecord".
     *
     * @return <code>AcDbRegAppTableRecord</code>
     */
    @Override
    public final String getSubclassName()
    {
        return "AcDbRegAppTableRecord";
    }

    /**
     * Called by {@link DxfFile DxfFormatter object} for
     * final output.
     */
    @Override
    public final void writeTo(final CountingGroupWriter dxf)
    {
        // The table data comes first and the extended data follows it.
        writeDxf(dxf);
        writeExtendedData(dxf);
    }

    /**
     * Accept a visitor to this object.
     * This method is needed for proper dispatching.
     *
     * @param f The visitor to accept.
     */
    @Override
    public final void visit(final TableVisitor f)
    {
        f.visit(this);
    }

    /**
     * Accept this visitor as a working class.
     * This method is needed for proper dispatching.
     *
     * @param f The visitor to accept.
     */
    @Override
    public final boolean accepts(final TableVisitor f)
    {
        return f.accepts(this);
    }

    /**
     * Returns the kind of clash this <code>AppId</code>
     * name produces in the table.
     *
     * @return <code>ForbiddenClash</code> if the name is already used by an
     *      application id,<br><code>NoClash</code> if not.
     */
    @Override
    public final ClashKind getClashKind()
    {
        // A name already present among the document's application ids is a forbidden clash; no
        // other kind of clash is reported.
        if (conflictsWith(this.getClashName()))
        {
            return ClashKind.ForbiddenClash;
        }
        return ClashKind.NoClash;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean conflictsWith(final String name)
    {
        // Requires the document's tables; the test is delegated to contains on the application id
        // collection.
        return getDocument().getTables().getAppidTable().hasName(name);
    }

    /**
     * Makes a copy of this object, associated with the
     * document of the given resolver.
     */
    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfAPPID(this, resolver);
    }
}
