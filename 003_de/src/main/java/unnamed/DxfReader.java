package unnamed;

import de.torrino.dxf.file.AcadVersion;
import de.torrino.dxf.file.AcdsDataSection;
import de.torrino.dxf.file.BlockTable;
import de.torrino.dxf.file.ClassesSection;
import de.torrino.dxf.file.DxfClass;
import de.torrino.dxf.file.DxfEntity;
import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.DxfFileObject;
import de.torrino.dxf.file.DxfObjectBase;
import de.torrino.dxf.file.EntityBase;
import de.torrino.dxf.file.EntitySection;
import de.torrino.dxf.file.ObjectHolder;
import de.torrino.dxf.file.ObjectsSection;
import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.file.SymbolTableRecord;
import de.torrino.dxf.file.TablesSection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

/**
 * Reads the groups of a DXF file one at a time. The current group (code and value) is kept, so a
 * section can look at it and push it back with {@link #unread()}; the objects of a section are
 * created by their type name and fed their groups through a {@link DxfParseContext}.
 */
public final class DxfReader
{
	/** Progress is reported about this many times while a file of known size is read. */
	private static final int PROGRESS_STEPS = 200;

	private DxfFileReader input;

	private final DxfParseContext context;

	private final Reporter reporter;

	private short groupCode;

	private CodeTypes current;

	/** When set, the next {@link #nextGroupCode()} keeps the current group. */
	private boolean pushedBack;

	private long progressStep;

	private long progressCounter;

	public DxfReader(final String fileName, final DxfFile document, final Reporter reporter)
	{
		this(new DxfFileReader(fileName, locatorOf(document)), document, reporter);
	}

	/** The file is looked up through the configured provider, else as a local file. */
	private static ResourceLocator locatorOf(final DxfFile document)
	{
		final ResourceLocator locator = document.getEffectiveOptions().getFontProvider();
		return locator != null ? locator : new LocalFileResolver();
	}

	public DxfReader(final InputStream stream, final DxfFile document, final Reporter reporter)
	{
		this(new DxfFileReader(stream), document, reporter);
	}

	private DxfReader(final DxfFileReader input, final DxfFile document, final Reporter reporter)
	{
		this.input = input;
		this.context = new DxfParseContext(document);
		this.reporter = reporter;
		final long size = input.getFileSize();
		progressStep = size > 0 ? Math.max(1, size / 20 / PROGRESS_STEPS) : 0;
		progressCounter = progressStep;
		if (reporter != null)
		{
			if ((input.getFileType() & 0x7000) != 0) reporter.printMessage("msgPacked");
			if (input.isBinary()) reporter.printMessage("msgBinary");
			if (input.getByteOrderMark() != null) reporter.warnFormat("warnBOM", input.getByteOrderMark());
		}
	}

	// ---- groups -----------------------------------------------------------

	/** Reads the next group, code and value; comments (999) are passed over. */
	public final void nextGroupCode() throws DxfFileException
	{
		if (pushedBack)
		{
			pushedBack = false;
			return;
		}
		try
		{
			do
			{
				groupCode = input.readShort2();
				final GroupCodeType type = CodeTypes.forCode(groupCode);
				current = type.parseValue(input, context, groupCode);
				if (current == null)
				{
					// A group type without a value reader: its value line is still consumed.
					current = new StringGroupValue(groupCode, input.readString(de.torrino.dxf.fonts.Unicode.DEFAULT_MAPPER));
				}
			}
			while (groupCode == 999);
		}
		catch (final IOException e)
		{
			throw new DxfFileException(e, "err!Read", e.getMessage(), Integer.valueOf(getLineNumber()));
		}
		catch (final NumberFormatException e)
		{
			throw new DxfFileException(e, "err!Group", Integer.valueOf(getLineNumber()));
		}
		if (reporter != null && progressStep > 0 && --progressCounter <= 0)
		{
			reporter.setProgressRatio(input.getPosition(), input.getFileSize());
			progressCounter = progressStep;
		}
	}

	/** Makes the next {@link #nextGroupCode()} return the current group again. */
	public final void unread()
	{
		pushedBack = true;
	}

	public final short getGroupCode()
	{
		return groupCode;
	}

	/** Reads the next group and returns it. */
	public final CodeTypes readGroupObject() throws DxfFileException
	{
		nextGroupCode();
		return current;
	}

	/** The value of the current group as text, trimmed and in upper case (keywords, names). */
	public final String readRawString()
	{
		return readStringValue().trim().toUpperCase(Locale.US);
	}

	public final String readStringValue()
	{
		return current.getText();
	}

	public final short readShortValue()
	{
		return ((Number) current.getValue()).shortValue();
	}

	public final int readIntValue()
	{
		return ((Number) current.getValue()).intValue();
	}

	public final double readDoubleValue()
	{
		return ((Number) current.getValue()).doubleValue();
	}

	public final byte[] readBinaryValue()
	{
		return current.getBytes();
	}

	public final int getLineNumber()
	{
		return input != null ? input.getLineCount() : 0;
	}

	public final DxfParseContext getContext()
	{
		return context;
	}

	public final DxfFile getDocument()
	{
		return context.getDocument();
	}

	/** Adapts the decoding of strings to the version of the file, once the header told it. */
	public final void configure(final AcadVersion version)
	{
		input.applyOptions(version);
	}

	public final boolean isZipped()
	{
		return input != null && (input.getFileType() & 0x1000) != 0;
	}

	/**
	 * Runs the pending tasks of the context and closes the input. Must be the last call.
	 *
	 * @return the handle values that were referred to but never read
	 */
	public final Collection finish()
	{
		final Collection unresolved = new ArrayList(context.getPendingHandles());
		context.runCleanupTasks();
		if (input != null)
		{
			input.close();
			input = null;
		}
		return unresolved;
	}

	// ---- sections ---------------------------------------------------------

	/** Reads the entities of the ENTITIES section up to and including ENDSEC. */
	public final void read(final EntitySection section) throws DxfFileException
	{
		readEntities(section);
		// the group after ENDSEC belongs to the caller
		unread();
	}

	/** Reads the blocks of the BLOCKS section up to and including ENDSEC. */
	public final void readBlocks(final BlockTable blocks) throws DxfFileException
	{
		readEntities(blocks);
		unread();
	}

	/**
	 * Reads entities into a holder. An entity is handed to the holder when the group 0 after it
	 * arrives; entities that hold the following ones (POLYLINE, INSERT with attributes, BLOCK) read
	 * them first. The loop ends when the holder refuses an entity (ENDSEC, SEQEND, ENDBLK); the
	 * group 0 after that entity stays current.
	 */
	private void readEntities(final ObjectHolder holder) throws DxfFileException
	{
		DxfEntity last = null;
		while (true)
		{
			nextGroupCode();
			if (groupCode == 0)
			{
				if (last != null)
				{
					final ObjectHolder sub = last.getBounds2();
					if (sub != null)
					{
						unread();
						readEntities(sub);
					}
					context.detach(last);
					if (!holder.accepts(last)) return;
				}
				last = DxfFileObject.createEntity(readRawString(), holder.getDocument());
				begin(last);
			}
			else
			{
				dispatch(last);
			}
		}
	}

	/** Reads the records of one table up to ENDTAB and adds each to its table. */
	public final void readTables(final TablesSection tables) throws DxfFileException
	{
		SymbolTableRecord last = null;
		while (true)
		{
			nextGroupCode();
			if (groupCode == 0)
			{
				if (last != null)
				{
					context.detach(last);
					last.visit(tables);
				}
				last = DxfFileObject.createTable(readRawString(), tables.getDocument());
				if (last.isSkipped()) return;
				begin(last);
			}
			else
			{
				dispatch(last);
			}
		}
	}

	/** Reads the CLASS records of the CLASSES section up to ENDSEC. */
	public final void readClasses(final ClassesSection section) throws DxfFileException
	{
		DxfClass last = null;
		while (true)
		{
			nextGroupCode();
			if (groupCode == 0)
			{
				if (last != null)
				{
					context.detach(last);
				}
				final String type = readRawString();
				if ("CLASS".equals(type))
				{
					last = new DxfClass(section.getDocument());
					begin(last);
					section.addClass(last);
				}
				else if ("ENDSEC".equals(type))
				{
					return;
				}
				else
				{
					throw new DxfFileException("err!ClassesNoClass", type, Integer.valueOf(getLineNumber()));
				}
			}
			else
			{
				dispatch(last);
			}
		}
	}

	/** Reads the objects of the OBJECTS section up to ENDSEC; the first one is the root dictionary. */
	public final void readObjects(final ObjectsSection section) throws DxfFileException
	{
		EntityBase last = null;
		while (true)
		{
			nextGroupCode();
			if (groupCode == 0)
			{
				if (last != null)
				{
					context.detach(last);
					section.registerRoot(last);
					section.addObject(last);
				}
				last = DxfFileObject.createObject(readRawString(), section.getDocument());
				if (last == null) return;
				begin(last);
			}
			else
			{
				dispatch(last);
			}
		}
	}

	/**
	 * Reads the ACDSDATA section up to ENDSEC: the header groups, then the schemas and records,
	 * each of which registers itself with the section once it is read.
	 */
	public final void readAcdsData(final AcdsDataSection section) throws DxfFileException
	{
		DxfObjectBase last = null;
		while (true)
		{
			nextGroupCode();
			if (groupCode == 0)
			{
				if (last != null)
				{
					context.detach(last);
					last.update();
				}
				final String type = readRawString();
				if ("ENDSEC".equals(type)) return;
				last = DxfFileObject.createAcdsEntry(type, section.getDocument());
				begin(last);
			}
			else if (last == null)
			{
				section.addHeaderValue(current);
			}
			else
			{
				dispatch(last);
			}
		}
	}

	/** A new object starts: its position is the current line, and the context is cleared for it. */
	private void begin(final DxfFileObject object)
	{
		context.reset();
		object.setHandle(getLineNumber());
		context.attach(object);
	}

	/** Hands the current group to the object being read; groups before the first object are dropped. */
	private void dispatch(final DxfGroupVisitor target)
	{
		if (target != null && groupCode > 0)
		{
			current.process(context, target);
		}
	}

	@Override
	public final String toString()
	{
		return "#" + groupCode + ":\t'" + (current == null ? "" : current.getText()) + "'";
	}
}
