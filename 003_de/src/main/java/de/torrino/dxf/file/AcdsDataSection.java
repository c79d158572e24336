package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.DxfReader;

/**
 * The ACDSDATA section of a DXF file: the schemas (ACDSSCHEMA) and records (ACDSRECORD) that hold
 * the data of 3D solids, in file order. A record names its schema by the index of the schema in
 * this section.
 */
public final class AcdsDataSection extends Section
{
	/** Creates an empty ACDSDATA section in a file. */
	static AcdsDataSection create(final DxfFile parent)
	{
		return new AcdsDataSection(parent);
	}

	/** The groups before the first entry (70 and 71), written back as read. */
	private final List header = new ArrayList();

	private final List schemas = new ArrayList();

	private final List records = new ArrayList();

	private final List unknownEntries = new ArrayList();

	/** All entries in the order in which they are written. */
	private final List entries = new ArrayList();

	AcdsDataSection(final DxfFile parent)
	{
		super(parent, "ACDSDATA");
	}

	@Override
	final void read(final DxfReader reader) throws DxfFileException
	{
		reader.readAcdsData(this);
	}

	/** Keeps a group of the section header. */
	public final void addHeaderValue(final CodeTypes value)
	{
		header.add(value);
	}

	final void addSchema(final DxfACDSSCHEMA schema)
	{
		schemas.add(schema);
		entries.add(schema);
	}

	final void addRecord(final DxfACDSRECORD record)
	{
		records.add(record);
		entries.add(record);
	}

	final void addUnknownEntry(final DxfUnknownAcdsDataEntry entry)
	{
		unknownEntries.add(entry);
		entries.add(entry);
	}

	/**
	 * @return the schema at that index in file order, or <code>null</code>
	 */
	final DxfACDSSCHEMA getSchemaByIndex(final int index)
	{
		return index >= 0 && index < schemas.size() ? (DxfACDSSCHEMA) schemas.get(index) : null;
	}

	/**
	 * @return the first schema of that name, or <code>null</code>
	 */
	final DxfACDSSCHEMA getSchemaByName(final String name)
	{
		for (final Iterator i = schemas.iterator(); i.hasNext();)
		{
			final DxfACDSSCHEMA schema = (DxfACDSSCHEMA) i.next();
			if (name == null ? schema.getName() == null : name.equals(schema.getName()))
			{
				return schema;
			}
		}
		return null;
	}

	public final Collection getRecords()
	{
		return records;
	}

	@Override
	public void writeTo(final CountingGroupWriter writer)
	{
		writeHeader(writer);
		for (final Iterator i = header.iterator(); i.hasNext();)
		{
			writer.writeGroup((CodeTypes) i.next());
		}
		for (final Iterator i = entries.iterator(); i.hasNext();)
		{
			final DxfObjectBase entry = (DxfObjectBase) i.next();
			writer.writeString(0, entry.getTypeName());
			entry.writeTo(writer);
		}
		writer.writeString(0, "ENDSEC");
	}
}
