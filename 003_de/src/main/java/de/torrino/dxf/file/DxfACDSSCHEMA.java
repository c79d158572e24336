package de.torrino.dxf.file;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.CountingGroupWriter;
import unnamed.DxfGroupVisitor;
import unnamed.DxfParseContext;
import unnamed.GroupReaders;
import unnamed.ObjectVisitor;
import unnamed.ObservableList;
import unnamed.ValueGroup;

/**
 * <p>This class represents a schema in the ACDSDATA section.
 * </p>
 */
public class DxfACDSSCHEMA extends DxfObjectBase
{
    // ACDSSCHEMA version
    private int version = Integer.MIN_VALUE;
    // ACDSSCHEMA name
    private String name;
    // The value groups of this schema.
    /* package */ final ObservableList records = ObservableList.wrap(new LinkedList());
    // The records by name.
    /* package */ final Map recordsByName = new HashMap();
    // An unkown collection of objects.
    /* package */ final List<ObjectVisitor> objects = new LinkedList<ObjectVisitor>();

    /**
     * Creates a new object
     */
    public DxfACDSSCHEMA(final DxfFile fileData)
    {
        super(fileData);
        // The listener is attached before any value group is added, so it sees every addition made
        // through this list.
        records.addListener(new SchemaMapUpdater(this));
    }

    /**
     * Copy constructor. Only the name is copied.
     */
    DxfACDSSCHEMA(final DxfACDSSCHEMA that, final DocumentResolver resolver)
    {
        super(resolver.getDocument());
        records.addListener(new SchemaMapUpdater(this));
        // Only the name is copied. The version stays Integer.MIN_VALUE, and records and objects
        // stay empty until set.
        this.name = that.name;
    }

    /**
     * Returns this object's DXF type name, which is "ACDSSCHEMA".
     */
    @Override
    public final String getTypeName()
    {
        return "ACDSSCHEMA";
    }

    /**
     * Returns the name of this object.
     *
     * @return the name.
     */
    public final String getName()
    {
        return this.name;
    }

    /**
     * Writes out the values of this object.
     */
    @Override
    public final void writeTo(final CountingGroupWriter dxf)
    {
        // The version is written as an int under group 90. A schema that never got a version
        // writes -2147483648.
        dxf.writeInt(90, this.version);
        dxf.writeString(1, this.name);
        dxf.advance(2);
        // Value groups are written in list order, before the other objects.
        for (final ValueGroup value : (java.util.List<ValueGroup>) (java.util.List) records)
        {
            value.writeTo(dxf);
        }
        for (final ObjectVisitor obj : objects)
        {
            obj.writeTo(dxf);
        }
    }

    /**
     * Handles a double group via the pending reader, if any.
     */
    @Override
    public final boolean visitDouble(final short codeType, final double val, final DxfParseContext ctx)
    {
        // Handle possible inner handler
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("SCHEMA_READ_DATA");
        // If no reader is pending, or the pending reader declines the group, parsing stops with
        // InternalError.
        if (readEntity != null && readEntity.visitDouble(codeType, val, ctx)) return true;

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Handles a short group via the pending reader, if any.
     */
    @Override
    public final boolean visitShort(final short codeType, final short val, final DxfParseContext ctx)
    {
        // Handle possible inner handler
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("SCHEMA_READ_DATA");
        if (readEntity != null && readEntity.visitShort(codeType, val, ctx)) return true;

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Handles an int group. Group 90 is the version.
     *
     * @param codeType the code type for int data.
     * @return true if the group was handled
     */
    @Override
    public final boolean visitInt(final short codeType, final int val, final DxfParseContext ctx)
    {
        // Handle possible inner handler
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("SCHEMA_READ_DATA");
        // The pending reader sees group 90 first. Only when it declines is 90 taken as this
        // schema's version.
        if (readEntity != null && readEntity.visitInt(codeType, val, ctx)) return true;

        switch (codeType)
        {
            case 90: // Version
                this.version = val;
                return true;
        }

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Handles a long group via the pending reader, if any.
     *
     * @param codeType the code type for long data.
     * @param val the associated data.
     * @return true if the pending reader handled the group
     */
    @Override
    public final boolean visitLong(final short codeType, final long val, final DxfParseContext ctx)
    {
        // Handle possible inner handler
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("SCHEMA_READ_DATA");
        if (readEntity != null && readEntity.visitLong(codeType, val, ctx)) return true;

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Handles a String group.
     *
     * @param codeType the code type for String data.
     * @param strVal the String data.
     * @return true if the group was handled
     */
    @Override
    public final boolean visitString(final short codeType, final String strVal, final DxfParseContext ctx)
    {
        // Handle possible inner handler
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("SCHEMA_READ_DATA");
        // String groups go to the pending reader first, so groups 1, 2 and 101 reach this switch
        // only when it declines them.
        if (readEntity != null && readEntity.visitString(codeType, strVal, ctx)) return true;

        switch (codeType)
        {
            case 1: // Name
                this.name = strVal;
                return true;

            case 2:
                // Group 2 starts a schema value named strVal. It replaces any pending reader,
                // including an entry reader.
                ctx.setVariable("SCHEMA_READ_DATA", GroupReaders.forSchemaValue(strVal, new SchemaListAdder(this)));
                return true;

            case 101: // Beginning of a record.
                // Group 101 must carry exactly "ACDSRECORD"; any other text stops parsing.
                if (!"ACDSRECORD".equals(strVal))
                {
                    throw new InternalError(String.format("No ACDSRECORD for group 101 in %s!", this));
                }
                // Starts reading one entry; its adder is bound to this schema.
                ctx.setVariable("SCHEMA_READ_DATA", GroupReaders.forSchemaEntry(new SchemaEntryAdder(this)));
                return true;
        }

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Handles a byte array group via the pending reader, if any.
     *
     * @param codeType the code type for byte array data.
     * @param buf the byte array.
     * @return true if the pending reader handled the group
     */
    @Override
    public final boolean visitBytes(final short codeType, final byte[] buf, final DxfParseContext ctx)
    {
        // Handle possible inner handler
        final DxfGroupVisitor readEntity = (DxfGroupVisitor)ctx.getVariable("SCHEMA_READ_DATA");
        if (readEntity != null && readEntity.visitBytes(codeType, buf, ctx)) return true;

        throw new InternalError(String.format("Unexpected group code: %s!", Short.valueOf(codeType)));
    }

    /**
     * Get the schema version (group 90).
     *
     * @return the version
     */
    public final int getSchemaVersion()
    {
        return this.version;
    }

    /**
     * Set the schema version (group 90).
     *
     * @param version the version
     */
    final void setVersion(final int version)
    {
        this.version = version;
    }

    /**
     * Registers this schema with the document's ACDS data.
     */
    @Override
    public final void update()
    {
        // Registration needs the ACDS data section; this is only checked with assertions enabled.
        final AcdsDataSection acdsData = this.getDocument().getAcdsData();
        assert acdsData != null;
        acdsData.addSchema(this);
    }



    @Override
    protected DxfObjectBase createCopy(final DocumentResolver resolver)
    {
        return new DxfACDSSCHEMA(this, resolver);
    }

    /** Entries of the ACDSDATA section are not classes of the CLASSES section. */
    @Override
    protected boolean isAccepted(final AcadVersion version)
    {
        return false;
    }
}
