/*
 * Reads a DXF stream group by group and builds document objects from it. Each section reader loops
 * over readGroup and treats group code 0 as the start of a new object, created from the type text
 * that follows. Every other group goes through dispatch to the current object, sharing one
 * DxfParseContext. skipNext lets the next read reuse the group code already in groupCode, so
 * readSection and nested entity sub-loops can share a code-0 group. finish flushes the context,
 * closes the input and returns the collected objects.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileObject;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

/**
 * Reads DXF groups one at a time: groupCode holds the code of the current group, and values go
 * through a DxfParseContext to the object being built.
 */
public final class DxfGroupReader
{

	private static final int PROGRESS = 200;
	private static final int SUBPACK = 10;

	private DxfTextReader input;

	private short groupCode;
	private DxfParseContext objects;

	private de.torrino.dxf.file.LoadingListener progressListener;

	private long totalLines = -1;
	private long progressStep;
	private long progressCounter;

	/**
	 * Set by skipNext; the next readGroup clears it and returns at once, leaving groupCode
	 * unchanged.
	 */
	private boolean skipPending = false;

	private boolean packed;



	private void init(de.torrino.dxf.file.LoadingListener listener, de.torrino.dxf.file.DxfFile x)
	{
		objects = new DxfParseContext(x);
		progressListener = listener;
		if ((input.getFlags() & 0x1000) != 0) packed = true;
		if (listener != null)
		{
			int flags;
			flags = input.getFlags();
			if ((flags & 0x7000) != 0)
			{
				listener.translate("msgPacked");
				if ((flags & 0x1000) != 0) packed = true;
			}
			if (input.isBinary()) listener.translate("msgBinary");
			ByteOrderMark bom;
			bom = input.getByteOrderMark();
			if (bom != null) listener.printFormattedInfo("warnBOM", bom);
		}
	}

	public DxfGroupReader(String name, de.torrino.dxf.file.DxfFile document, de.torrino.dxf.file.LoadingListener listener) throws de.torrino.dxf.file.DxfFileException
	{
		input = new DxfTextReader(name, document.getReadSettings().getEncoding());
		// Input whose flags lack bit 1 is rejected, and the reader is closed before the exception
		// is thrown.
		if ((input.getFlags() & 1) == 0)
		{
			input.close();
			throw new de.torrino.dxf.file.DxfFileException();
		}
		totalLines = input.getTotalLength();
		if (totalLines > 0)
		{
			// estimate progress steps
			progressStep = totalLines / PROGRESS / SUBPACK;
			// For a total length of 100000 the step is 100000 / 200 / 10 = 50; any total under
			// 2000 gives 0, which is raised to 1 so the countdown still fires.
			if (progressStep < 1) progressStep = 1;
			progressCounter = progressStep;
		}
		else
		{
			if (listener != null) listener.print();
		}

		init(listener, document);
	}

	public DxfGroupReader(InputStream inputstream, de.torrino.dxf.file.DxfFile document, de.torrino.dxf.file.LoadingListener listener)
	{
		this(new DxfTextReader(inputstream), document, listener);
	}

	/**
	 * This path skips the flag check and the progress estimate. progressStep and progressCounter
	 * stay 0 and totalLines stays -1, so with a listener every group read calls listener.print().
	 */
	private DxfGroupReader(DxfTextReader reader, de.torrino.dxf.file.DxfFile document, de.torrino.dxf.file.LoadingListener listener)
	{
		input = reader;
		init(listener, document);
	}

	public final short getGroupCode()
	{
		return groupCode;
	}

	public final void skipNext()
	{
		skipPending = true;
	}

	public final void readNext() throws de.torrino.dxf.file.DxfFileException
	{
		readGroup(false);
	}

	/**
	 * With checkContinue true the first group code read is taken whatever its type; readObject
	 * relies on this. With false, the loop reads on until a code whose DxfValue has a handler.
	 */
	private void readGroup(boolean checkContinue) throws de.torrino.dxf.file.DxfFileException
	{
		if (skipPending)
		{
			skipPending = false;
			return;
		}
		try
		{
			do
			{
				groupCode = input.readGroupCode();
				if (groupCode == 999)
				{
					// Special case -- this is the comment group code which may
					// appear anywhere
					objects.getDocument().addPendingName(input.readString(Unicode.CHARSET));
				}
			}
			while (!checkContinue && !DxfValue.forCode(groupCode).hasHandler());
			if (progressListener != null)
			{
				// Counts down from progressStep and reports once it reaches zero, then restarts
				// the countdown.
				if (progressCounter-- <= 0)
				{
					if (totalLines > 0)
					{
						progressListener.printProgress(input.getPosition(), totalLines);
					}
					else
					{
						progressListener.print();
					}
					progressCounter = progressStep;
				}
			}
		}
		catch (IOException e)
		{
			throw new de.torrino.dxf.file.DxfFileException(e.getMessage() + " in line " + input.getLineNumber());
		}
		catch (NumberFormatException e)
		{
			if (input.getLineNumber() == 1) throw new de.torrino.dxf.file.DxfFileException(e);
			throw new de.torrino.dxf.file.DxfFileException("err!Group", Integer.valueOf(input.getLineNumber()));
		}
	}

	/**
	 * The group's DxfValue reads the value itself, and a null result is treated as an internal
	 * error rather than a file error.
	 */
	public final DxfValue readObject() throws de.torrino.dxf.file.DxfFileException
	{
		readGroup(true);
		DxfValue v;
		v = DxfValue.forCode(groupCode).read(input, objects, groupCode);
		if (v == null)
		{
			throw new InternalError("Unexpected Group type constant " + DxfValue.forCode(groupCode) + " for group code " + groupCode);
		}
		return v;
	}

	public final String readString() throws de.torrino.dxf.file.DxfFileException
	{
		return input.readString(objects.getDocument().getCodePage().getCharset());
	}

	public final String readText() throws de.torrino.dxf.file.DxfFileException
	{
		return input.readText();
	}

	public final double readDouble() throws de.torrino.dxf.file.DxfFileException
	{
		return input.readDouble();
	}

	public final short readShort() throws de.torrino.dxf.file.DxfFileException
	{
		return input.readShort();
	}

	public final int readInt() throws de.torrino.dxf.file.DxfFileException
	{
		return input.readInt();
	}

	public final byte[] readBytes() throws de.torrino.dxf.file.DxfFileException
	{
		return input.readBytes();
	}

	public final void readSection(de.torrino.dxf.file.DxfEntitySection parser) throws de.torrino.dxf.file.DxfFileException
	{
		readEntityLoop(parser);

		// if we exit the entity loop, the "ENDSEC" group has been read. Make sure
		// that it is skipped the next time...
		skipNext();
	}

	/**
	 * Only a rejection by parser.accepts ends the loop. On code 0 the previous entity is closed,
	 * and if it has a sub-section, skipNext makes the nested loop reuse this same code-0 group, so
	 * following entities go to the sub-section until its parser rejects one. The outer loop then
	 * resumes with that entity.
	 */
	private void readEntityLoop(de.torrino.dxf.file.DxfEntitySection parser) throws de.torrino.dxf.file.DxfFileException
	{
		// Entity loop
		de.torrino.dxf.file.DxfEntity last = null;
		while (true)
		{
			try
			{
				readGroup(false);
			}
			catch (Exception e)
			{
				String msg = e.getMessage();
				throw new de.torrino.dxf.file.DxfFileException("err!Read", msg == null ? e.toString() : msg, Integer.valueOf(input.getLineNumber()));
			}
			if (groupCode == 0)
			{
				// new object
				if (last != null)
				{
					// the entity may provide its own reading loop for the following entities
					de.torrino.dxf.file.DxfEntitySection sublooop;
					sublooop = last.getSubSection();
					if (sublooop != null)
					{
						// skip entity type group in the reading sub-loop
						skipNext();
						readEntityLoop(sublooop);
					}
					objects.endObject(last);
					if (!parser.accepts(last)) break;
				}
				objects.beginObject();

				// read entity type
				last = de.torrino.dxf.file.DxfFileObject.newEntity(input.readText(), parser.getDocument());
				// The handle is the input line number just after the type text.
				last.setHandle(input.getLineNumber());
				objects.registerObject(last);
			}
			else
			{
				dispatch(last);
			}
		}
	}

	private void dispatch(GroupHandler q) throws de.torrino.dxf.file.DxfFileException
	{
		// Groups that arrive before the first object, and codes of 0 or below, are ignored.
		if ((q == null) || (groupCode <= 0)) return;
		ValueHandler v = DxfValue.forCode(groupCode);
		if (v.hasHandler())
		{
			v.handle(input, groupCode, objects, q);
		}
		else
		{
			Debug.error("Undefined group type: %d", Short.valueOf(groupCode));
		}
	}

	/**
	 * The loop ends when a newly created table reports isErased; that table is registered but
	 * never ended or attached. Each earlier table is ended and attached when the next code 0
	 * arrives.
	 */
	public final void readTables(de.torrino.dxf.file.DxfTablesSection store) throws de.torrino.dxf.file.DxfFileException
	{
		// Table descriptor loop
		Debug.trace("Entering readTables, lines = %0", Integer.valueOf(input.getLineNumber()));
		de.torrino.dxf.file.DxfTable last = null;
		while (true)
		{
			readGroup(false);
			if (groupCode == 0)
			{
				if (last != null)
				{
					objects.endObject(last);
					last.attach(store);
				}
				objects.beginObject();

				// read table type
				last = de.torrino.dxf.file.DxfFileObject.newTable(input.readText(), store.getDocument());
				last.setHandle(input.getLineNumber());
				objects.registerObject(last);

				if (last.isErased()) return;
			}
			else
			{
				dispatch(last);
			}
		}
	}

	/**
	 * Groups before the first CLASS are dropped by dispatch(null). ENDSEC ends the loop, and any
	 * other type text throws with the line number.
	 */
	public final void readClasses(de.torrino.dxf.file.DxfClassesSection section) throws de.torrino.dxf.file.DxfFileException
	{
		de.torrino.dxf.file.DxfClassEntry last = null;

		while (true)
		{
			readGroup(false);

			if (groupCode == 0)
			{
				String type = input.readText();
				if ("CLASS".equalsIgnoreCase(type))
				{
					last = new de.torrino.dxf.file.DxfClassEntry(section.getDocument());
					last.setHandle(input.getLineNumber());
					section.addClass(last);
				}
				else if ("ENDSEC".equalsIgnoreCase(type))
				{
					break;
				}
				else
				{
					throw new de.torrino.dxf.file.DxfFileException("err!ClassesNoClass", type, Integer.valueOf(input.getLineNumber()));
				}
			}
			else
			{
				dispatch(last);
			}
		}
	}

	/**
	 * The loop ends when newObject returns null for the type text; the previous object has already
	 * been ended and added by then.
	 */
	public final void readObjects(de.torrino.dxf.file.DxfObjectsSection section) throws de.torrino.dxf.file.DxfFileException
	{
		de.torrino.dxf.file.DxfObject last = null;

		while (true)
		{
			readGroup(false);

			if (groupCode == 0)
			{
				if (last != null)
				{
					objects.endObject(last);
					section.addPlotStyle(last);
				}
				objects.beginObject();

				last = de.torrino.dxf.file.DxfFileObject.newObject(input.readText(), section.getDocument());
				if (last == null) return;
				last.setHandle(input.getLineNumber());
				objects.registerObject(last);
			}
			else
			{
				dispatch(last);
			}
		}
	}

	/**
	 * For debugging purposes, this returns a string describing the last read group in the format
	 * <pre>#<code>: '<text>'</pre>
	 *
	 * @return a text representation of the last group including the text representation of the date.
	 */
	@Override
	public final String toString()
	{
		try
		{
			return "#" + groupCode + ":\t'" + input.readString(objects.getDocument().getCodePage().getCharset()) + "'";
		}
		catch (Throwable e)
		{
			return "#" + groupCode + ":\t???";
		}
	}

	public final int getLineNumber()
	{
		return input.getLineNumber();
	}

	public final de.torrino.dxf.file.DxfFile getDocument()
	{
		return objects.getDocument();
	}

	public final DxfParseContext getObjectStore()
	{
		return objects;
	}

	/**
	 * After this call input is null, so setTracer does nothing.
	 */
	public final Collection finish()
	{
		objects.flush();
		input.close();
		input = null;
		return objects.collected();
	}

	public final void setTracer(de.torrino.dxf.file.ReadTracer tracer)
	{
		if (input != null) input.setVersion(tracer);
	}

	public final boolean isPacked()
	{
		return packed;
	}
}
