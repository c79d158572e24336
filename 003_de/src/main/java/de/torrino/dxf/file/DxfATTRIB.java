package de.torrino.dxf.file;

import java.util.Collection;

/**
 * Representation of an ATTRIB object.
 */
public class DxfATTRIB extends DxfAttributeBase
{
    /**
     * Creates a new DxfATTRIB object
     */
    public DxfATTRIB(final DxfFile fileData)
    {
        super(fileData);
    }

    /**
     * Creates an instance of DxfATTRIB from
     * the given <code>attdef</code>.
     *
     * @param attdef the ATTDEF settings
     */
    public DxfATTRIB(final DxfATTDEF attdef)
    {
        // Built from a definition, so the definition must already belong to a document. Its root
        // dictionary is passed on to the base constructor.
        super(
            attdef,
            attdef.getDocument().getRootDictionary());
    }

    /**
     * Copy constructor.
     *
     * @param that the original object.
     * @param resolver the resolver that resolves symbol table references
     */
    protected DxfATTRIB(final DxfATTRIB that, final DocumentResolver resolver)
    {
        super(that, resolver);
    }

    /**
     *
     * Accept a visitor to this object.
     * This method is needed for proper dispatching.
     *
     * @param f the visitor to accept.
     */
    @Override
    public final void accept(final EntityVisitor4 f,
        final Object clsArg)
    {
        f.visit(this, clsArg);
    }

    @Override
    protected final boolean isAccepted(final AcadVersion version)
    {
        return false;
    }

    @Override
    public final void addProperties(final Collection c)
    {
        // Adds no properties beyond those of the base class.
        super.addProperties(c);
    }

    final void attachTo(final DxfINSERT insert)
    {
    }

    /**
     * Returns the entity type of this ATTRIB.
     */
    @Override
    public final EntityType getEntityType()
    {
        return EntityVisitor4.ATTRIB;
    }

    @Override
    public final String getTypeName()
    {
        return "ATTRIB";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getSubclassName()
    {
        // ATTRIB reports "AcDbAttribute" as its subclass name.
        return "AcDbAttribute";
    }

    /**
     * Makes a copy of this object, associated with the
     * document of the given resolver.
     */
    @Override
    protected final DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfATTRIB(this, resolver);
    }
}
