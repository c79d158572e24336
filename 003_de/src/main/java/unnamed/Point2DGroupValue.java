/*
 * Group value holding an x/y pair under one group code. Writing and visiting emit two doubles, and
 * y goes under the code plus 10.
 */
package unnamed;

import de.torrino.dxf.file.ModelBackReferenceLostException;

/**
 * Gruppe, die ein zweidimensionalen Punkt enthaelt.
 */
public final class Point2DGroupValue extends CodeTypes
{
	public Point2DGroupValue(final short groupCode, final double x, final double y)
	{
		super(groupCode);
		xCoord = x;
		yCoord = y;
		// Compared by identity, so the code's type must be the shared xValType instance.
		if (getType() != xValType)
		{
			throw new ModelBackReferenceLostException("err!GroupCode", groupCode, xValType); //$NON-NLS-1$
		}
	}
	
	private final double xCoord;
	private final double yCoord;

	@Override
	public final Object getRawValue()
	{
		return getPoint2D();
	}
	
	@Override
	public final void write(final GroupValueSink dest)
	{
		final short code = getCode();
		dest.writeDouble(code, xCoord);
		// Example: code 10 writes x as group 10 and y as group 20.
		dest.writeDouble(code + 10, yCoord);
	}
	
	public final Point22 getPoint2D()
	{
		// Each call builds a new Point22, so getRawValue returns a fresh object every time.
		return new Point22(xCoord, yCoord);
	}
	
	@Override
	public final CodeTypes withGroupCode(final short newGroupCode)
	{
		// An unchanged code returns this instance; otherwise the constructor checks the new code's
		// type by identity again.
		return newGroupCode == getCode() ? this : new Point2DGroupValue(newGroupCode, xCoord, yCoord);
	}
	
	@Override
	public final boolean process(final DxfParseContext context, final DxfGroupVisitor visitor)
	{
		final short code = getCode();
		// The short cast is needed because code + 10 is an int. The && stops the walk if the
		// visitor refuses x, so y is then not visited.
		return visitor.visitDouble(code, xCoord, context) && visitor.visitDouble((short)(code + 10), yCoord, context);
	}
}
