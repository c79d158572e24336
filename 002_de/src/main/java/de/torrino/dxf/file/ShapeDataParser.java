/*
 * Reads and writes a group of shape settings whose DXF group codes come from a caller-supplied
 * table: slot 0 is the scale, 1 the enabled flag, 2 the font name, 3 spacing, 4 ratio, 5 repeat
 * and 6 the code repeated for the 16 matrix values. The visit methods fill the fields as groups
 * arrive and return false for codes they do not own. visitObject then checks the matrix, and
 * writeTo emits the settings under those same codes.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.CountingGroupWriter;
import unnamed.GroupHandler;
import unnamed.Transform2;
import unnamed.ObjectVisitor;
import unnamed.DxfParseContext;

/**
 * Parses shape data based on the short values to use.
 */
final class ShapeDataParser implements GroupHandler, ObjectVisitor {
	private double scale = 1.0;
	private boolean enabled = true;
	private String fontName;
	private int spacing = 1;
	private int ratio = 1;
	private int repeat = 1;
	private Transform2 data;

	/**
	 * Needs at least seven entries; it is stored as given, and the copy constructor passes the
	 * model's array, so copies share it.
	 */
	private final short[] groupCodes;

	ShapeDataParser(ShapeDataParser model) {
		this(model.groupCodes);
		this.scale = model.scale;
		this.enabled = model.enabled;
		this.fontName = model.fontName;
		this.spacing = model.spacing;
		this.ratio = model.ratio;
		this.repeat = model.repeat;
		// MatrixData.append refuses values past the sixteenth, so the copied matrix holds at most
		// 16 values.
		if (model.data != null) {
			// The copy holds its own matrix with the model's values.
			MatrixData copy = new MatrixData();
			for (double val : model.data.toArray()) {
				copy.append(val);
			}
			this.data = copy;
		}
	}

	ShapeDataParser(short[] groupCodes) {
		this.groupCodes = groupCodes;
	}

	/** {@inheritDoc} */
	@Override
	public boolean visitDouble(final short code, final double value, final DxfParseContext listener) {
		if (code == groupCodes[0]) {
			this.scale = value;
			return true;
		} else if (code == groupCodes[6]) {
			if (data == null) {
				data = new MatrixData();
			}
			// Each group with the matrix code adds the next element in row order; once 16 are
			// stored, append returns false and the group is left unhandled.
			return ((MatrixData) data).append(value);
		}
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean visitShort(final short code, final short value, final DxfParseContext listener) {
		if (code == groupCodes[1]) {
			// Any nonzero short, such as 2, counts as enabled.
			this.enabled = value != 0;
			return true;
		} else if (code == groupCodes[3]) {
			this.spacing = value;
			return true;
		} else if (code == groupCodes[4]) {
			this.ratio = value;
			return true;
		} else if (code == groupCodes[5]) {
			this.repeat = value;
			return true;
		}
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean visitInt(final short code, final int value, final DxfParseContext listener) {
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean visitLong(final short code, final long value, final DxfParseContext listener) {
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean visitString(final short code, final String value, final DxfParseContext listener) {
		if (code == groupCodes[2]) {
			this.fontName = value;
			return true;
		}
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean visitBytes(short code, byte[] value, DxfParseContext c) {
		return false;
	}

	/**
	 * True only when a matrix exists and holds all 16 values; false when no matrix was read.
	 */
	final boolean isComplete() {
		if (data != null) {
			try {
				return ((MatrixData) data).isFull();
			} catch (ClassCastException e) {
				Debug.error(e);
			}
		}
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public final boolean visitObject(final DxfParseContext context) {
		if (data != null) {
			// A partial matrix, say 10 of 16 values, is logged, dropped and reported as a failure.
			if (!((MatrixData) data).isFull()) {
				Debug.error("Not enough group codes with number %0", Short.valueOf(groupCodes[6]));
				data = null;
				return false;
			}
		}
		return true;
	}
	
	/** Write the Shape2 to the "output data". {@inheritDoc} */
	@Override
	public final void writeTo(final CountingGroupWriter out) {
		// The defaults passed here equal the field initializers, so a field left as initialized,
		// such as scale 1.0, matches its default.
		out.writeDoubleIfChanged(groupCodes[0], scale, 1.0);
		out.writeBooleanIfChanged(groupCodes[1], enabled, true);
		out.writeStringIfChanged(groupCodes[2], fontName, null);
		out.writeIntIfChanged(groupCodes[3], spacing, 1);
		out.writeIntIfChanged(groupCodes[4], ratio, 1);
		out.writeIntIfChanged(groupCodes[5], repeat, 1);
		if (data != null) {
			for (double val : data.toArray()) {
				out.writeDouble(groupCodes[6], val);
			}
		}
		out.advance(7);
	}
}
