/*
 * Parses and writes text style settings whose DXF group codes come from a seven-entry array rather
 * than being fixed: entries 0 to 5 carry the width factor, flag, font file name and three integer
 * factors, and entry 6 repeats to fill a sixteen-value DoubleBuffer16. The visit methods store
 * matching groups and return false for others, visitObject rejects an incomplete buffer at the end
 * of the object, and writeTo emits the same codes back.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import unnamed.CountingGroupWriter;
import unnamed.DxfGroupVisitor;
import unnamed.DxfParseContext;
import unnamed.ObjectVisitor;
import unnamed.Transform2;

/**
 * Class to hold the text style settings
 */
final class TextStyleData
implements DxfGroupVisitor, ObjectVisitor {
    /** The group codes used for reading and writing */
    private final short[] groupCodes;
    /** Width factor */
    private double widthFactor = 1.;
    /** is this flag set? */
    private boolean flagged = true;
    /** The font file name */
    private String fontName;
    /** The horizontal factor */
    private int horizontalFactor = 1;
    /** The vertical factor */
    private int verticalFactor = 1;
    /** The spacing count */
    private int spacingCount = 1;
    /** Optional 16 doubles */
    private Transform2 extraData;

    /**
     * Initializes a new TextStyleData object.
     */
    private TextStyleData(short[] dxfCodes) {
        // The array is stored by reference and needs at least seven entries, or the lookups throw
        // ArrayIndexOutOfBoundsException.
        groupCodes = dxfCodes;
    }

    /**
     * Copy constructor.
     * @param src the source object
     */
    private TextStyleData(final TextStyleData src) {
        this(src.groupCodes);
        widthFactor = src.widthFactor;
        flagged = src.flagged;
        fontName = src.fontName;
        horizontalFactor = src.horizontalFactor;
        verticalFactor = src.verticalFactor;
        spacingCount = src.spacingCount;
        // The buffer is assigned, not copied, so source and copy share one extraData object.
        if (src.extraData != null) this.extraData = src.extraData;
    }

    public final boolean visitDouble(short code, double value, DxfParseContext ctx) {
        // Codes are tested in index order, so if two entries were equal the earlier one would take
        // the group.
        if (code == groupCodes[0]) {
            widthFactor = value;
            return true;
        } else if (code == groupCodes[6]) {
            // The buffer is created on the first entry-6 group; a seventeenth such group finds it
            // full and is reported as unhandled.
            if (extraData == null) {
                extraData = new DoubleBuffer16((byte) 0);
            }
            return ((DoubleBuffer16)extraData).add(value);
        }
        return false;
    }

    public final boolean visitShort(short code, short value, DxfParseContext ctx) {
        if (code == groupCodes[1]) {
            // Any nonzero short sets the flag; only 0 clears it.
            flagged = (value != 0);
            return true;
        } else if (code == groupCodes[3]) {
            horizontalFactor = value;
            return true;
        } else if (code == groupCodes[4]) {
            verticalFactor = value;
            return true;
        } else if (code == groupCodes[5]) {
            spacingCount = value;
            return true;
        }
        return false;
    }

    public final boolean visitInt(short code, int value, DxfParseContext ctx) {
        return false;
    }

    public final boolean visitLong(short code, long value, DxfParseContext ctx) {
        return false;
    }

    public final boolean visitString(short code, String value, DxfParseContext ctx) {
        if (code == groupCodes[2]) {
            fontName = value;
            return true;
        }
        return false;
    }

    public final boolean visitBytes(short code, byte[] value, DxfParseContext ctx) {
        return false;
    }

    public final boolean visitObject(DxfParseContext ctx) {
        // issue warning if 16-double-buffer isn't complete
        if (extraData != null) {
            DoubleBuffer16 db = (DoubleBuffer16)extraData;
            // A buffer holding fewer than sixteen values, for example 12, is logged and discarded,
            // and false marks the object as not fully read.
            if (!db.isFull()) {
                Debug.error("Not enough group codes with number %0", groupCodes[6]);
                extraData = null;
                return false;
            }
        }
        return true;
    }

    final boolean isComplete() {
        // True only when a buffer exists and is full; no buffer at all returns false, and a value
        // of another Transform2 type is logged and counts as incomplete.
        if (extraData != null) {
            try {
                return ((DoubleBuffer16)extraData).isFull();
            } catch (ClassCastException e) {
                Debug.error(e);
                return false;
            }
        }
        return false;
    }

    public final void writeTo(CountingGroupWriter writer) {
        // The third argument of each IfChanged call is the field's initial value: 1.0, true, null
        // and 1.
        writer.writeDoubleIfChanged(groupCodes[0], widthFactor, 1.);
        writer.writeBooleanIfChanged(groupCodes[1], flagged, true);
        writer.writeStringIfChanged(groupCodes[2], fontName, null);
        writer.writeIntIfChanged(groupCodes[3], horizontalFactor, 1);
        writer.writeIntIfChanged(groupCodes[4], verticalFactor, 1);
        writer.writeIntIfChanged(groupCodes[5], spacingCount, 1);
        if (extraData != null) {
            // Each buffer value is written under the entry-6 code, in the order toArray returns
            // them.
            double[] values = extraData.toArray();
            for (double value : values) writer.writeDouble(groupCodes[6], value);
        }
        writer.advance(7);
    }

    /** Package access to the private copy constructor. */
    TextStyleData(final TextStyleData src, byte marker) {
        // The marker parameters are ignored; they only give package code signatures distinct from
        // the private constructors.
        this(src);
    }

    /** Package access to the private constructor. */
    TextStyleData(final short[] dxfCodes, byte marker) {
        this(dxfCodes);
    }
}
