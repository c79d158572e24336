package de.torrino.dxf.file;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import unnamed.CountingGroupWriter;
import unnamed.DxfGroupVisitor;
import unnamed.DxfParseContext;
import unnamed.GroupReaders;
import unnamed.NamedValue;
import unnamed.ObservableList;
import unnamed.UInt64Value;
import unnamed.ValueType;

/**
 * <p>This class represents a record in the ACDSDATA section.
 * </p>
 */
public class DxfACDSRECORD extends DxfObjectBase
{
    // contains the ACDSSCHEMA record this record points to.
    private DxfACDSSCHEMA schema;
    // A collection of all values in this record.
    final ObservableList values = ObservableList.wrap(new LinkedList());
    // The values by name.
    final Map valuesByName = new HashMap();

    /**
     * Creates a new ACDSRECORD object
     */
    public DxfACDSRECORD(final DxfFile fileData)
    {
        super(fileData);
        // The listener is attached before any value is added, so it sees every addition made
        // through this list, including those made by the copy constructor.
        values.addListener(new RecordMapUpdater(this));
    }

    /**
     * Creates a new ACDSRECORD object in the document of the given schema.
     */
    DxfACDSRECORD(final DxfACDSSCHEMA schema)
    {
        super(schema.getDocument());
        this.schema = schema;
        values.addListener(new RecordMapUpdater(this));
    }

    /**
     * Copy constructor.
     *
     * @param that the original record.
     * @param resolver the resolver for the target document
     */
    public DxfACDSRECORD(final DxfACDSRECORD that, final DocumentResolver resolver)
    {
        super(resolver.getDocument());
        values.addListener(new RecordMapUpdater(this));
        // The target document must already have an ACDS data section; without one the record
        // cannot be placed, and the copy fails with ModelBackReferenceLostException.
        final AcdsDataSection acdsTree = resolver.getDocument().getAcdsData();
        if (acdsTree == null)
        {
            throw new ModelBackReferenceLostException("err!ForbiddenVersion");
        }
        final DxfACDSSCHEMA originalACDSSchema = that.getSchema();
        // Schemas are matched by name in the target document. An existing one is reused, so
        // copying several records of one schema adds it only once.
        this.schema = acdsTree.getSchemaByName(originalACDSSchema.getName());
        if (this.schema == null)
        {
            // The new schema gets only the name of the original; its version and value groups are
            // not taken over.
            this.schema = new DxfACDSSCHEMA(originalACDSSchema, resolver);
            acdsTree.addSchema(this.schema);
        }
        // Values are copied one for one and in order, so a position in the source list is the same
        // position in this.values. The deferred setter below relies on that.
        ListIterator listIterator = that.values.listIterator();
        while (listIterator.hasNext())
        {
            final NamedValue tmp = (NamedValue)listIterator.next();
            NamedValue namedValue = tmp;
            // Only UInt64 values are treated as object handles and remapped; values of every other
            // type are taken over unchanged.
            if (tmp.getValue().getType() == ValueType.UInt64)
            {
                // We have to update the ID
                final long origID = ((Long)tmp.getValue().getValue()).longValue();
                // The handle is looked up in the source document. If no object has it, the value
                // is copied unchanged.
                DxfHandle object = that.getDocument().getObject(origID);
                if (object != null)
                {
                    // If the resolver has no counterpart yet, the original value is added for now.
                    // An IndexedRecordSetter with its index and name is handed to the resolver for
                    // that object.
                    final DxfHandle relink = resolver.resolveObject(object);
                    if (relink != null)
                    {
                        namedValue = new NamedValue(tmp.getName(),
                                new UInt64Value(relink.getValue()));
                    }
                    else
                    {
                        // nextIndex() already points past the element just returned. For example,
                        // after the first value nextIndex() is 1, so idx is 0.
                        final int idx = listIterator.nextIndex() - 1;
                        final String name = tmp.getName();
                        final IndexedRecordSetter setterTask = new IndexedRecordSetter(this, idx, name);
                        resolver.emitTo(object, CreateMode.DontCreate, setterTask);
                    }
                }
            }
            // Added for every source value, remapped or not, so both lists keep the same length
            // and order.
            values.add(namedValue);
        }
    }

    /**
     * Returns this object's DXF type name, which is "ACDSRECORD".
     */
    @Override
    public final String getTypeName()
    {
        return "ACDSRECORD";
    }

    /**
     * Returns the value of the record field with the given name.
     *
     * @param name  the name of the desired field.
     * @return      the value field object.
     */
    public final NamedValue getValue(final String name)
    {
        // Returns null for a name that is not present.
        return (NamedValue)valuesByName.get(name);
    }

    /**
     * Returns the schema this record points to.
     *
     * @return the schema pointer (may return {@code null}).
     */
    public final DxfACDSSCHEMA getSchema()
    {
        return this.schema;
    }

    /**
     * Writes out the values of this object.
     */
    @Override
    public final void writeTo(final CountingGroupWriter dxf)
    {
        // A schema must be set before writing. Its version goes out as a double under group 90.
        dxf.writeDouble(90, (double)this.schema.getSchemaVersion());
        for (final NamedValue value : (java.util.List<NamedValue>) (java.util.List) values)
        {
            value.writeTo(dxf);
        }
    }

    /**
     * Handles a double group, delegating to a pending value reader if there is one.
     */
    @Override
    public final boolean visitDouble(final short codeType, final double val, final DxfParseContext ctx)
    {
        // The reader started by the last group 2 is kept in the parse context under
        // "RECORD_READ_DATA". While it is set, every double group goes to it.
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("RECORD_READ_DATA");
        if (readEntity != null) return readEntity.visitDouble(codeType, val, ctx);

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Handles a short group, delegating to a pending value reader if there is one.
     */
    @Override
    public final boolean visitShort(final short codeType, final short val, final DxfParseContext ctx)
    {
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("RECORD_READ_DATA");
        if (readEntity != null) return readEntity.visitShort(codeType, val, ctx);

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Handles an int group. Group 90 selects the schema by index.
     *
     * @param codeType the code type for int data.
     * @return true if the group was handled
     */
    @Override
    public final boolean visitInt(final short codeType, final int val, final DxfParseContext ctx)
    {
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("RECORD_READ_DATA");
        if (readEntity != null) return readEntity.visitInt(codeType, val, ctx);

        // Group 90 is handled only when no value reader is pending. On reading, its value is an
        // index into the schemas of the ACDS data section.
        if (codeType == 90)
        {
            final AcdsDataSection acdsData = ctx.getDocument().getAcdsData();
            // This is only checked with assertions enabled.
            assert acdsData != null;
            this.schema = acdsData.getSchemaByIndex(val);
            return true;
        }

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Handles a long group, delegating to a pending value reader if there is one.
     *
     * @param codeType the code type for long data.
     * @param val the associated data.
     * @return the result of the pending value reader
     */
    @Override
    public final boolean visitLong(final short codeType, final long val, final DxfParseContext ctx)
    {
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("RECORD_READ_DATA");
        if (readEntity != null) return readEntity.visitLong(codeType, val, ctx);

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Handles a String group. Group 2 starts reading a named value.
     *
     * @param codeType the code type for String data.
     * @param strVal the String data.
     * @return true if the group was handled
     */
    @Override
    public final boolean visitString(final short codeType, final String strVal, final DxfParseContext ctx)
    {
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("RECORD_READ_DATA");

        // Give potential inner system groups an opportunity to read the data first
        if (readEntity != null && readEntity.visitString(codeType, strVal, ctx)) return true;

        if (codeType == 2)
        {
            // Each group 2 replaces the pending reader with one for the value named strVal, bound
            // to this record.
            ctx.setVariable("RECORD_READ_DATA", GroupReaders.forRecordValue(strVal, new RecordListAdder(this)));
            return true;
        }

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Handles a byte array group, delegating to a pending value reader if there is one.
     *
     * @param codeType the code type for byte array data.
     * @param buf the byte array.
     * @return the result of the pending value reader
     */
    @Override
    public final boolean visitBytes(final short codeType, final byte[] buf, final DxfParseContext ctx)
    {
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("RECORD_READ_DATA");
        if (readEntity != null) return readEntity.visitBytes(codeType, buf, ctx);

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Determines the validity of this ACDSRECORD instance.
     *
     * @return false if no schema was set, otherwise the result of the base class check.
     */
    @Override
    public final boolean isValid(final DxfParseContext ctx)
    {
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("RECORD_READ_DATA");
        // No further groups follow for this record, so the pending reader, if any, gets its final
        // call here before the schema check.
        if (readEntity != null) readEntity.visitObject(ctx);

        // A record that never received a group 90 has no schema and is rejected.
        if (this.schema == null) return false;
        return super.isValid(ctx);
    }

    /**
     * Registers this record with the document's ACDS data.
     */
    @Override
    public final void update()
    {
        // Registration needs the ACDS data section; this is only checked with assertions enabled.
        final AcdsDataSection acdsData = this.getDocument().getAcdsData();
        assert acdsData != null;
        acdsData.addRecord(this);
    }

    @Override
    protected DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfACDSRECORD(this, resolver);
    }

    /** Entries of the ACDSDATA section are not classes of the CLASSES section. */
    @Override
    protected boolean isAccepted(final AcadVersion version)
    {
        return false;
    }
}
