/*
 * Group value holding an x/y/z triple under one group code, with y and z emitted under the code
 * plus 10 and plus 20. Callers build it from a ReadablePoint3D; the coordinate constructor is
 * private.
 */
package unnamed;

import de.torrino.dxf.file.ModelBackReferenceLostException;

public final class Point3DGroupValue extends CodeTypes
{
	private Point3DGroupValue(final short groupCode, final double x, final double y, final double z)
	{
		super(groupCode);
		xCoord = x;
		yCoord = y;
		zCoord = z;
		// Compared by identity, so the code's type must be the shared xValType instance.
		if (getType() != xValType)
		{
			throw new ModelBackReferenceLostException("err!GroupCode", groupCode, xValType); //$NON-NLS-1$
		}
	}
	
	public Point3DGroupValue(final short groupCode, final ReadablePoint3D point)
	{
		// The three coordinates are copied as doubles, so later changes to point do not affect
		// this value.
		this(groupCode, point.getX(), point.getY(), point.getZ());
	}

	private final double xCoord;
	private final double yCoord;
	private final double zCoord;

	@Override
	public final Object getRawValue()
	{
		return getPoint3D();
	}

	
	@Override
	public final void write(final GroupValueSink dest)
	{
		final short code = getCode();
		dest.writeDouble(code, xCoord);
		dest.writeDouble(code + 10, yCoord);
		// Example: code 10 writes groups 10, 20 and 30.
		dest.writeDouble(code + 20, zCoord);
	}
	
	public final Point33 getPoint3D()
	{
		// Returns a new Point33 on each call.
		return new Point33(xCoord, yCoord, zCoord);
	}

	
	@Override
	public final CodeTypes withGroupCode(final short newGroupCode)
	{
		// An unchanged code returns this instance; otherwise the private constructor checks the
		// new code's type by identity again.
		return newGroupCode == getCode() ? this : new Point3DGroupValue(newGroupCode, xCoord, yCoord, zCoord);
	}
	
	@Override
	public final boolean process(final DxfParseContext context, final DxfGroupVisitor visitor)
	{
		final short code = getCode();
		// The walk stops at the first coordinate the visitor refuses, so later coordinates are
		// then skipped.
		return visitor.visitDouble(code, xCoord, context)
			&& visitor.visitDouble((short)(code + 10), yCoord, context)
			&& visitor.visitDouble((short)(code + 20), zCoord, context);
	}
}
