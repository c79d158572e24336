package de.torrino.dxf.file;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.CountingGroupWriter;
import unnamed.ClipTolerance;
import unnamed.DxfParseContext;
import unnamed.SatDocument;
import unnamed.AcisException;
import unnamed.Config;

/**
 * Base class for all DXF entities that carry ACIS data.
 *
 */
public abstract class DxfAcisBasedEntity extends DxfEntity {
	static {
		Pattern.compile("\n");
	}
	
	/**
	 * This Flattenopt defines the tessellation tolerances when
	 * triangulating faces.
	 */
	public static final ClipTolerance tolerance = new ClipTolerance(0.01, false);
	
	

	private final List lines;
	private int acisVersion;
	

	protected DxfAcisBasedEntity(DxfFile file) {
		super(file);
		this.acisVersion = 1;
		lines = new LinkedList();
	}
	
	protected DxfAcisBasedEntity(final DxfAcisBasedEntity other, final DocumentResolver ctx) {
		super(other, ctx);
		lines = new LinkedList(other.lines);
		acisVersion = other.acisVersion;
	}
	
	
	/**
	 * Converts a text line of the ACIS data character by character.
	 * @param field the text line
	 * @return the converted text line
	 */
	private static String decodeText(final String field) {
		final int length = field.length();
		final StringBuilder result = new StringBuilder(length);
		for (int i = 0; i < length; ++i) {
			char character = field.charAt(i);
			if (character == ' ') { // Spaces are plain...
				result.append(character);
			} else if (character < ' ') { // ...as also is everything smaller
				result.append(character);
			} else if (character == '^') {
				result.append((char)(159 - character));
			} else if (character >= '?' && character <= '_') {
				result.append((char)(159 - character));
			} else {
				result.append((char)(character ^ '_'));
			}
		}
		return result.toString();
	}
	
	/**
	 * Adds a new line.
	 * @param line line to add
	 */
	private void addLine(final String line) {
		lines.add(line);
	}
	
	@Override
	public final boolean visitShort(short code, short shortValue, final DxfParseContext handler) {
		switch (code) {
		
		case 70:
			this.acisVersion = shortValue;
			break;
			
		default:
			return super.visitShort(code, shortValue, handler);
		}
		return true;
	}

	/**
	 * Appends a line. If the lines list is empty, it
	 * creates a new line first. The method then appends
	 * to the last line, whether it is complete or not...
	 * 
	 * @param line line to append
	 */
	private void appendToLastLine(final String line) {
		if (lines.isEmpty()) {
			addLine("");
		}
		final int lastLineIndex = lines.size() - 1;
		final String lastLine = (String) lines.get(lastLineIndex);
		lines.set(lastLineIndex, lastLine + line);
	}
	
	@Override
	public boolean visitString(short code, String stringValue, final DxfParseContext handler) {
		switch (code) {
		case 1:
			appendToLastLine(decodeText(stringValue));
			addLine("");
			break;
		case 3:
			appendToLastLine(decodeText(stringValue));
			break;
		default:
			return super.visitString(code, stringValue, handler);
		}	
		
		return true;
	}
	
	@Override
	public void writeTo(CountingGroupWriter groupWriter) {
		final DxfFile document = getDocument();
		if (document.isHandlingFlag()) {
			writeEntity(groupWriter, true);
			groupWriter.writeInt(70, this.acisVersion);
			for (final String x : (List<String>) lines) {
				String data = decodeText(x);
				while (data.length() > 255) {
					groupWriter.writeString(3, data.substring(0, 255));
					data = data.substring(255);
				}
				groupWriter.writeString(1, data);
			}
			groupWriter.advance(lines.size());
		}
	}
	
	@Override
	public final String getSubclassName() {
		return "AcDbModelerGeometry"; 
	}
	
	/**
	 * Whether the ACIS data is printed to the standard output
	 * after it was read.
	 */
	private final static boolean dumpOutput = Config.getBoolean("sat.output", false);
	
	@Override
	public final boolean visitObject(DxfParseContext handler) {
		final boolean result = super.visitObject(handler);
		if (lines.isEmpty() == false) {
			// Delete last element from lines, if it's empty
			final int lastLineIndex = lines.size() - 1;
			if ("".equals(lines.get(lastLineIndex))) lines.remove(lastLineIndex);
		}
		
		if (dumpOutput && result) {
			// Debugging output
			System.out.println(new StringBuilder().append(this.toString()).append(" {\n").append(joinLines()).append("}"));
		}
		return result;
	}
	
	/**
	 * Returns the body (parsed from SAT) that is
	 * represented by this entitiy within the DXF.
	 * 
	 * @return the parsed body
	 */
	public final SatDocument getAcisModel() throws AcisException {
		return SatDocument.fromText(joinLines());
	}
	
	/**
	 * Joins all lines that are collected within this
	 * entity from the DXF file.
	 * 
	 * @return a string consisting of all lines within
	 * 	the file terminated properly by line feeds
	 */
	private String joinLines() {
		StringBuilder sb = new StringBuilder(4096);
		for (final String line : (List<String>) lines) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	@Override
	public final void addProperties(final Collection properties) {
        super.addProperties(properties);
        properties.add(DescribedValue.of("infREGIONacisCodeVersion", Integer.valueOf(acisVersion), new int[]{70}));
        properties.add(DescribedValue.of("", joinLines(), new int[]{1, 3}));
	}
}
