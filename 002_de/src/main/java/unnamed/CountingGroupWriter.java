package unnamed;

import de.torrino.dxf.file.DxfFileObject;

/**
 * Passes every group to the wrapped writer and counts it. The count drives assignHandle.
 */
public final class CountingGroupWriter implements GroupWriter, GroupValueSink
{

    private final GroupWriter group;

    private final ProgressListener listener;

    private int count;

    /**
     * The current position indicator
     */
    private int position = 0;

    /**
     * Create a counting group writer
     *
     * @param writer the writer receiving the groups
     */
    public CountingGroupWriter(GroupWriter writer)
    {
        this(writer, null);
    }

    /**
     * Create a counting group writer
     *
     * @param base     the group writer
     * @param listener the progress listener (not used)
     */
    private CountingGroupWriter(GroupWriter base, ProgressListener listener)
    {
        group = base;
        this.listener = null;
    }

    /**
     * Assign a handle to a DXF entry
     *
     * @param object the target entry
     */
    public final void assignHandle(DxfFileObject object)
    {
        // handle is derived from the number of written groups
        int value = 2 * (count + 1);
        object.setHandle(value);
    }

    // access

    /**
     * Write a group value
     *
     * @param gv the group value
     */
    public final void writeValue(CodeTypes gv)
    {
        final int before = count;
        gv.write(this);
        // Counts as a single group, however many groups the value itself writes.
        count = before + 1;
    }

    // Common value groups

    /**
     * Write an 16 bit integer value to a group
     *
     * @param code the group code
     * @param val  the value
     */
    @Override
    public final void writeShort(int code, int val)
    {
        group.writeShort(code, val);
        count++;
    }

    /**
     * Write an 16 bit integer value to a group if the value changed
     *
     * @param code the group code
     * @param val  the value
     * @param base the old (base) value
     */
    public final void writeShortIfChanged(int code, int val, int base)
    {
        if (val != base) writeShort(code, val);
    }

    /**
     * Write an 32 bit integer value to a group if the value changed
     *
     * @param code the group code
     * @param val  the value
     * @param base the old (base) value
     */
    public final void writeIntIfChanged(int code, int val, int base)
    {
        if (val != base) writeInt(code, val);
    }

    /**
     * Write an 32 bit integer value to a group
     *
     * @param code the group code
     * @param val  the value
     */
    @Override
    public final void writeInt(int code, int val)
    {
        group.writeInt(code, val);
        count++;
    }

    /**
     * Write an 64 bit long value to a group
     *
     * @param code the group code
     * @param val  the value
     */
    @Override
    public final void writeLong(int code, long val)
    {
        group.writeLong(code, val);
        count++;
    }

    /**
     * Write a double-precision floating point value to a group
     *
     * @param code the group code
     * @param val  the value
     */
    @Override
    public final void writeDouble(int code, double val)
    {
        group.writeDouble(code, val);
        count++;
    }

    /**
     * Write a text value to a group
     *
     * @param code the group code
     * @param s    the text
     */
    @Override
    public final void writeString(int code, String s)
    {
        // A null text is written as an empty string.
        if (s == null) s = "";
        group.writeString(code, s);
        count++;
    }

    /**
     * Write a binary value to a group
     *
     * @param code the group code
     * @param val  the binary value
     */
    @Override
    public final void writeBytes(int code, byte[] val)
    {
        group.writeBytes(code, val);
        count++;
    }

    // 2-dimensional point values

    /**
     * Write a 2-dimensional point (x/y) to a group
     *
     * @param code   the group code for the first (X) value
     * @param coord1 the point
     */
    public final void writePoint2(int code, ReadablePoint2D coord1)
    {
        group.writeDouble(code, coord1.getX());
        // Y uses the X code + 10 and Z the X code + 20. For example, code 10 gives 20 and 30. Each
        // coordinate counts as one group.
        group.writeDouble(code + 10, coord1.getY());
        count += 2;
    }

    /**
     * Write a 2-dimensional point (x/y) to a group if it differs from <code>null</code>
     *
     * @param code   the group code for the first (X) value
     * @param coord1 the point
     * @param base   the base point
     */
    public final void writePoint2IfChanged(int code, ReadablePoint2D coord1, ReadablePoint2D base)
    {
        // base is not consulted. The point is written whenever GeometryFactory.equal2D finds it different
        // from null.
        if (!GeometryFactory.equal2D(coord1, (ReadablePoint2D) null)) writePoint2(code, coord1);
    }

    /**
     * Write a 3-dimensional point (x/y/z) to a group
     *
     * @param code   the group code for the first (X) value
     * @param coord1 the point
     */
    public final void writePoint3(int code, ReadablePoint3D coord1)
    {
        group.writeDouble(code, coord1.getX());
        group.writeDouble(code + 10, coord1.getY());
        group.writeDouble(code + 20, coord1.getZ());
        count += 3;
    }

    /**
     * Write a 3-dimensional point (x/y/z) to a group only if it differs from the base
     *
     * @param code   the group code for the first (X) value
     * @param coord1 the point
     * @param base   the coordinate to be compared to
     */
    public final void writePoint3IfChanged(int code, ReadablePoint3D coord1, ReadablePoint3D base)
    {
        if (!GeometryFactory.equal3D(coord1, base)) writePoint3(code, coord1);
    }

    /**
     * Write a boolean value to a group
     *
     * @param code the group code
     * @param b    the value
     */
    @Override
    public final void writeBoolean(int code, boolean b)
    {
        group.writeBoolean(code, b);
        count++;
    }

    /**
     * Write a boolean value to a group if the value changed
     *
     * @param code the group code
     * @param val  the value
     * @param base the old (base) value
     */
    public final void writeBooleanIfChanged(int code, boolean val, boolean base)
    {
        if (val != base) writeBoolean(code, val);
    }

    /**
     * Write a floating point value to a group if the value changed
     *
     * @param code the group code
     * @param val  the value
     * @param base the old (base) value
     */
    public final void writeDoubleIfChanged(int code, double val, double base)
    {
        if (val != base) writeDouble(code, val);
    }

    /**
     * Write a 16 bit integer value to a group if the value changed
     *
     * @param code the group code
     * @param val  the value
     * @param base the old (base) value
     */
    public final void writeShortIfChangedCopy(int code, int val, int base)
    {
        if (val != base) writeShort(code, val);
    }

    /**
     * Write a 32 bit integer value to a group if it is not zero
     *
     * @param code the group code
     * @param val  the value
     * @param base the old (base) value
     */
    public final void writeIntIfNotZero(int code, int val, int base)
    {
        // base is not consulted. A zero value is never written.
        if (val != 0) writeInt(code, val);
    }

    /**
     * Write a text value to a group if it differs from the base (ignoring case)
     *
     * @param code the group code
     * @param val  the value
     * @param base the old (base) value
     */
    public final void writeStringIfChanged(int code, String val, String base)
    {
        // The comparison ignores case. A null val against a non-null base writes an empty string
        // through writeString.
        if (val == null ? base != null : !val.equalsIgnoreCase(base)) writeString(code, val);
    }

    /**
     * Write a string version of an entity handle to a text group
     *
     * @param code   the group code
     * @param handle the handle
     */
    public final void writeHandle(int code, de.torrino.dxf.file.DxfHandle handle)
    {
        // A null handle is written as "0".
        group.writeString(code, handle != null ? handle.toString() : "0");
        count++;
    }

    /**
     * Write a string version of an entity handle to a text group if it differs from <code>null</code>
     *
     * @param code   the group code
     * @param val    the handle
     * @param oldval the old handle
     */
    public final void writeHandleIfChanged(int code, de.torrino.dxf.file.DxfHandle val, de.torrino.dxf.file.DxfHandle oldval)
    {
        Object none = null;
        // oldval is not consulted. A non-null handle is always written and a null one never is.
        if (val == null ? none != null : !val.equals(none)) writeHandle(code, val);
    }

    /**
     * Write the optional handle of an DXF object
     *
     * @param code   the group
     * @param object the handle
     */
    public final void writeObjectHandle(int code, de.torrino.dxf.file.DxfObjectBase object)
    {
        writeObjectHandle(code, object, true);
    }

    /**
     * Write the handle of an DXF object
     *
     * @param code     the group
     * @param object   the handle
     * @param nullable if NULL values are written as "0"
     */
    public final void writeObjectHandle(int code, de.torrino.dxf.file.DxfObjectBase object, boolean nullable)
    {
        // If nullable is false, a null object writes nothing. Otherwise null is written as "0".
        if (!nullable && object == null) return;
        group.writeString(code, object != null ? object.getHandle2().toString() : "0");
        count++;
    }

    /**
     * Write an optional 16 bit integer value to a group
     *
     * @param code the group code
     * @param val  the value
     */
    public final void writeOptionalShort(int code, Short val)
    {
        // A null value writes nothing and leaves the count unchanged.
        if (val != null) writeShort(code, val.shortValue());
    }

    /**
     * Write an optional double-precision floating point value to a group
     *
     * @param code the group code
     * @param val  the value
     */
    public final void writeOptionalDouble(int code, Double val)
    {
        if (val != null) writeDouble(code, val.doubleValue());
    }

    /**
     * Write an optional boolean value to a group
     *
     * @param code the group code
     * @param val  the value
     */
    public final void writeOptionalBoolean(int code, Boolean val)
    {
        if (val != null) writeBoolean(code, val.booleanValue());
    }

    /**
     * Write a group value, which sends itself through this writer.
     *
     * @param value the group value
     */
    public final void writeGroup(CodeTypes value)
    {
        value.write(this);
    }

    /**
     * Write a byte value to a group; it is stored as a 16 bit integer.
     */
    @Override
    public final void writeByte(int code, int val)
    {
        writeShort(code, val);
    }

    /**
     * Write a handle value to a text group in its hexadecimal form.
     */
    @Override
    public final void writeHandle(int code, long handle)
    {
        writeString(code, de.torrino.dxf.file.DxfHandle.toHexString(handle));
    }

    /**
     * Increase the position
     *
     * @param size the increase value
     */
    public final void advance(int size)
    {
        // position is separate from the group count and is changed only here.
        position += size;
        if (listener != null) listener.setProgressRatio(position, 0L);
    }

}
