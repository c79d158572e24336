package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import unnamed.AngleUnit;
import unnamed.Areas;
import unnamed.CollectionUtils;
import unnamed.CountingGroupWriter;
import unnamed.DxfGroupVisitor;
import unnamed.DxfParseContext;
import unnamed.Hatching;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Vector22;

/**
 * Representation of a line in the definition of a hatch pattern.
 */
public final class HatchPatternLine implements DxfGroupVisitor
{
	//
	// Attributes
	//

	
	/** The starting angle of the line */
	private final double angle;
	/** The base of the line */
	private final Point22 origin;
	/** The offset */
	private final Vector22 offset;
	/** The defined line dashes. */
	private Collection dashes;
	
	//
	// Implementation
	//

	/**
	 * Creates a HATCH line from an angle.
	 * 
	 * @param angle
	 *          the line angle
	 */
	public HatchPatternLine(final double angle)
	{
		super();
		// Origin and offset start at zero until groups 43 to 46 arrive.
		this.angle = angle;
		this.origin = new Point22();
		this.offset = new Vector22();
	}
	
	/**
	 * Creates a copy of a HATCH line.
	 * 
	 * @param original
	 *          the original
	 */
	public HatchPatternLine(final HatchPatternLine original)
	{
		super();
		this.angle = original.angle;
		this.origin = new Point22(original.origin);
		this.offset = new Vector22(original.offset);
		if (original.dashes != null) this.dashes = new ArrayList(original.dashes);
	}

	/**
	 * @see unnamed.DxfGroupVisitor#visitDouble(short, double, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitDouble(short tag, double value, DxfParseContext context)
	{
		// Groups 43/44 set the origin, 45/46 the offset and 49 adds a dash. The angle comes in
		// through the constructor.
		switch (tag)
		{
			case 43:
				this.origin.x = value;
				break;
			case 44:
				this.origin.y = value;
				break;
			case 45:
				this.offset.x = value;
				break;
			case 46:
				this.offset.y = value;
				break;
			case 49:
				// The list exists only after group 79. The value is boxed to Double, which write
				// casts back.
				this.dashes.add(value);
				break;
			default:
				return false;
		}
		
		return true;
	}

	/**
	 * @see unnamed.DxfGroupVisitor#visitShort(short, short, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitShort(short tag, short value, DxfParseContext context)
	{
		switch (tag)
		{
			case 79:
				// The count serves only as initial capacity; a negative value makes ArrayList
				// throw IllegalArgumentException.
				this.dashes = new ArrayList(value);
				break;
			default:
				return false;
		}
		return true;
	}
	
	/**
	 * @see unnamed.DxfGroupVisitor#visitInt(short, int, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitInt(short tag, int value, DxfParseContext context)
	{
		return false;
	}

	/**
	 * @see unnamed.DxfGroupVisitor#visitLong(short, long, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitLong(short tag, long value, DxfParseContext context)
	{
		return false;
	}

	/**
	 * @see unnamed.DxfGroupVisitor#visitString(short, java.lang.String, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitString(short tag, String value, DxfParseContext context)
	{
		return false;
	}
	
	/**
	 * @see unnamed.DxfGroupVisitor#visitBytes(short, byte[], unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitBytes(short tag, byte[] value, DxfParseContext context)
	{
		return false;
	}

	/**
	 * @see unnamed.DxfGroupVisitor#visitObject(unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitObject(DxfParseContext context)
	{
		return true;
	}

	/**
	 * Writes this pattern line to the stream.
	 * @param w
	 *          the writer
	 */
	public final void write(CountingGroupWriter w)
	{
		// Order written: angle, origin, offset, then dash count and dashes.
		w.writeDouble(53, this.angle);
		w.writeDouble(43, this.origin.x);
		w.writeDouble(44, this.origin.y);
		w.writeDouble(45, this.offset.x);
		w.writeDouble(46, this.offset.y);
		w.advance(6);
		
		if (this.dashes == null) w.writeShort(79,  0);
		else
		{
			w.writeShort(79, this.dashes.size());
			for (final Iterator i = dashes.iterator(); i.hasNext(); ) w.writeDouble(49, ((Double) i.next()).doubleValue());
			w.advance(this.dashes.size());
		}
	}

  /**
   * Creates a shape for this PatternLine, limiting it to the given shape
   * @param src
   *          the source area
   * @param absoluteRef
   * 					the absolute reference point
   * @param mode
   * 					the area op mode
   * @return the created shape
   */
	public final Shape createHatchShape(Shape src, final Point2 absoluteRef, final int mode)
  {
  	final Rectangle2D sourceBounds = src.getBounds2D();
  	// This is one hundred-thousandth of the bounds diagonal. For example, 300 x 400 bounds give a
  	// diagonal of 500 and 0.005. Empty bounds give 0, and the start shape is returned.
  	final double minHatchWidth = Math.sqrt(sourceBounds.getWidth() * sourceBounds.getWidth() + sourceBounds.getHeight() * sourceBounds.getHeight()) / 100000.0;
  	if (minHatchWidth == 0.0) return Areas.startBoundaryShape;

  	// cos and sin below take this converted value as radians.
  	final double angle = AngleUnit.Radians.convertTo(this.angle, AngleUnit.Degrees);
		// Without dashes every line is solid, so only the spacing across the lines matters.
		if (this.dashes == null || this.dashes.isEmpty())
		{
			final Vector22 normal22 = new Vector22(Math.cos(angle), Math.sin(angle));
			// Spacing is the offset's component perpendicular to the line direction, |offset x
			// direction|. For example, angle 0 and offset (3, 4) give spacing 4.
			final double spacing = Math.abs(this.offset.x * normal22.y - this.offset.y * normal22.x);
			return Hatching.hatchWithOffset(src, new Point2D.Double(absoluteRef.getX() + this.origin.x, absoluteRef.getY() + this.origin.y), angle, spacing, minHatchWidth, mode);
		}
		else
		{
			final double[] dashLengths = CollectionUtils.toDoubleArray(this.dashes);
			// Dashed lines get the full offset, because its shift along the line positions the
			// dashes.
			src = Hatching.hatchByDirection(src, new Point2D.Double(absoluteRef.getX() + this.origin.x, absoluteRef.getY() + this.origin.y), Math.cos(angle), Math.sin(angle), this.offset.x, this.offset.y, minHatchWidth, dashLengths, mode);
		}
  	return src;
  }

}
