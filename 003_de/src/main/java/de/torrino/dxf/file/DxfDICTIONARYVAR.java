package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.CountingGroupWriter;
import unnamed.DxfParseContext;

/**
 * A DICTIONARYVAR definition in the {@link EntityBase OBJECTS} section.
 *
 */
public class DxfDICTIONARYVAR extends EntityBase {
    // instance data ----------------------------------------------------
    private short version;
    /**
     * Null when built with the document-only constructor and no group 1 was read. Output and
     * display treat null as an empty string.
     */
    private String value;

    // constructor(s) ---------------------------------------------------

    /**
     * Constructor
     * @param document the document
     */
    public DxfDICTIONARYVAR(DxfFile document) {
        super(document);
    }

    /**
     * Constructor
     * @param document the document
     * @param value the value string
     */
    public DxfDICTIONARYVAR(DxfFile document, String value) {
        super(document);
        this.value = value;
    }

    /**
     * Copy constructor.
     * @param that the object to copy from
     * @param context the DocumentResolver to do the copy in
     */
    protected DxfDICTIONARYVAR(DxfDICTIONARYVAR that, DocumentResolver context) {
        super(that, context);
        this.version = that.version;
        // Strings are immutable, so the copy can share the same value.
        this.value = that.value;
    }

    // helpers ----------------------------------------------------------

    private String getValueOrEmpty() {
        // Maps null to "" so that group 1 is always produced.
        return (value == null) ? "" : value;
    }

    // AbstractEntity Implementation ------------------------------------

    /**
     * Setting accepted flag to {@code false}.
     */
    @Override
    protected final boolean isAccepted(AcadVersion acadVersion) {
        return false;
    }

    // DxfObjectBase Implementation -------------------------------------

    /**
     * Takes care of the value version.
     */
    @Override
    public final boolean visitShort(short code, short value, DxfParseContext context) {
        switch (code) {
        case 280:   // "Dictionary Value Version"
            // The short parameter named value shadows the string field, so this assigns the
            // parameter to version.
            version = value;
            return true;
        default:
            return super.visitShort(code, value, context);
        }
    }

    /**
     * Takes care of the value string.
     */
    @Override
    public final boolean visitString(short code, String value, DxfParseContext context) {
        switch (code) {
        case 1:   // "Dictionary Value"
            // this.value is needed because the parameter shadows the field. A later group 1
            // overwrites an earlier one.
            this.value = value;
            return true;
        default:
            return super.visitString(code, value, context);
        }
    }

    /**
     * Gets a DICTIONARYVAR name
     */
    @Override
    public final String getTypeName() {
        return "DICTIONARYVAR";
    }

    @Override
    public final String getSubclassName() {
        return "DictionaryVariables";
    }

    /**
     * Writes out fields specific to the DICTIONARYVAR object
     * @param writer the group writer to write to
     */
    @Override
    public final void writeTo(CountingGroupWriter writer) {
        writeDxf(writer);
        writer.writeOptionalShort(280, version);
        //empty strings should also be written
        writer.writeString(1, getValueOrEmpty());
        writer.advance(2);
        writeExtendedData(writer);
    }

    /**
     * Adds {@link DescribedValue}s describing this object.
     * @param values the list to add the values to
     */
    @Override
    public final void addProperties(Collection values) {
        super.addProperties(values);
        //empty strings should be seen too
        values.add(DescribedValue.of("infDICTIONARYVARvalue", getValueOrEmpty(), new int[] { 1 }));
    }

    @Override
    public final void accept(EntityVisitor2 visitor) {
        visitor.visitDictionaryVar(this);
    }

    // CopyableObject implementation ------------------------------------

    /**
     * Creates a copy.
     * @param context the DocumentResolver to do the copy in
     * @return the copy
     */
    @Override
    protected final DxfObjectBase createCopy(DocumentResolver context) {
        return new DxfDICTIONARYVAR(this, context);
    }
}
