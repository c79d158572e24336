package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * Base class for symbol table entries.
 */
public abstract class SymbolTableRecord
        extends DxfObjectBase
        implements ClashCandidate, EntityVisitor3
{
    /**
     * Classname for handleing flags
     */
    @Override
    public String getSubclassName()
    {
        // The same marker string is also written in writeDxf when the handling flag is set.
        return "AcDbSymbolTableRecord";
    }

    /**
     * Stored trimmed; stays null when the document-only constructor is used.
     */
    private String name;
    private int referenceCount;

    /**
     * Constructor
     */
    protected SymbolTableRecord(DxfFile c)
    {
        super(c);
    }

    /**
     * Constructor
     */
    protected SymbolTableRecord(String p_name, DxfFile c)
    {
        super(c);
        // A null name throws here.
        this.name = p_name.trim();
    }

    /**
     * Constructor for cloning.
     */
    protected SymbolTableRecord(SymbolTableRecord orig, DocumentResolver resolver)
    {
        super(orig, resolver);
        name = orig.name;
        // The copy keeps the reference count as well as the name.
        referenceCount = orig.referenceCount;
    }

    /**
     * This object is not accepted
     */
    @Override
    protected final boolean isAccepted(AcadVersion version)
    {
        // No version accepts this object.
        return false;
    }

    /**
     * No double group is of interest by default.
     */
    @Override
    public boolean visitDouble(short p_code, double p_value, DxfParseContext context)
    {
        return false;
    }

    /**
     * Dxf group 2 sets the name, all other groups are handled by the base class.
     */
    @Override
    public boolean visitString(short p_code, String p_value, DxfParseContext context)
    {
        switch (p_code)
        {
            // Only group 2 is consumed here; all other string groups go to the base class.
            case 2:
                setName(p_value);
                return true;
            default:
        }
        return super.visitString(p_code, p_value, context);
    }

    /**
     * This is standard handling - always accept.
     */
    @Override
    public boolean isSkipped()
    {
        return false;
    }

    /**
     * Returns true iff this entry is being used.
     */
    public final boolean isReferenced()
    {
        if (referenceCount > 0)
            return true;
        return false;
    }

    /**
     * Refcount incrementation
     */
    final void incrementReference()
    {
        referenceCount++;
    }

    /**
     * Refcount decrementation
     */
    final void decrementReference()
    {
        // The count never stays negative: an extra decrement is warned about and clamped to 0.
        if (--referenceCount < 0)
        {
            Debug.warning("Unreferenced called more often than referenced for %0 '%1'!", new Object[]{describe(), name});
            referenceCount = 0;
        }
    }

    /**
     * returns the clash name
     */
    @Override
    public final String getClashName()
    {
        return name;
    }

    /**
     * returns the name of this table entry (the name older callers read it under)
     */
    public final String getName()
    {
        return name;
    }

    /**
     * sets the name property of this table entry
     */
    public void setName(String p_name)
    {
        // Comparing after trimming means whitespace-only differences fire no change. An unset
        // (null) name always counts as changed.
        p_name = p_name.trim();
        if (!p_name.equals(name))
        {
            String on = name;
            name = p_name;
            fireChange("dxf.namedObject.name", on, name);
        }
    }

    /**
     * describes the table entry by its type name
     */
    public String describe()
    {
        return getTypeName();
    }

    /**
     * Writes the table entry PLUS {@link #getSubclassName()}.
     */
    @Override
    protected void writeDxf(CountingGroupWriter out)
    {
        super.writeDxf(out);
        if (getDocument().isHandlingFlag())
        {
            writeStringIfPresent(out, "AcDbSymbolTableRecord");
            writeStringIfPresent(out, this.getSubclassName());
        }
        // The name is written as group 2, the same code visitString reads it from.
        out.writeString(2, name);
        out.advance(3);
    }

    /**
     * This method does throw an exception.
     */
    public void writeContent(CountingGroupWriter out)
    {
        // Always throws; records are written through writeDxf instead.
        throw new RuntimeException("write method is implemented for DxfTable!");
    }

    /**
     * Adds description
     */
    @Override
    public void addProperties(Collection dest)
    {
        super.addProperties(dest);
        // The property is tied to group code 2, like the name in the file.
        dest.add(DescribedValue.of("infTableName", name, new int[]{2}));
    }

    /**
     * Fixes names / type from table entries
     */
    final void updateFromTable()
    {
        visit(getDocument().getTables());
    }

    /**
     * refreshes the entry from table information
     */
    final void refreshFromTable()
    {
        accepts(getDocument().getTables());
    }

    /**
     * Gets the copy of this element from the {@link de.torrino.dxf.file.DocumentResolver}
     * if it is known there, otherwise calls
     * {@link #createCopy(de.torrino.dxf.file.DocumentResolver)}
     * and adds it to the resolver. Also calls updateFromTable to
     * assure that all necessary properties are set.
     */
    @Override
    protected SymbolTableRecord copyForBlock(DocumentResolver resolver, DxfFile toDocument)
    {
        // A copy already made in this resolver is reused, so each record is copied once per
        // resolver.
        SymbolTableRecord ret = (SymbolTableRecord) resolver.resolveEntity(this);
        if (ret == null)
        {
            ret = (SymbolTableRecord) createCopy(resolver);
            // The copy must carry the same handle as the original.
            resolver.assertSame(getHandle2(), ret.getHandle2());
        }
        // Runs for both new and reused copies.
        ret.updateFromTable();
        return ret;
    }
}
