/*
 * Models a DXF POINT entity. Its position and rotation are read from group codes 10/20/30 and 50
 * and written back under the same codes. It is drawn as one point, or two when a non-zero
 * thickness extrudes it, and listed in the properties under those codes. The static
 * createMarkerShape is separate from any entity state: it builds a marker outline from fixed unit
 * shapes, chosen by bits of a style code and scaled by size.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import unnamed.AngleUnit;
import unnamed.ClipState;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.ParseListener;
import unnamed.Point33;

public class DxfPOINT extends DxfEntity
{
	public DxfPOINT(DxfFile file)
	{
		super(file);
	}

	protected DxfPOINT(final DxfPOINT point,
	                   final CopyContext cc)
	{
		super(point, cc);
		position = copy(point.position);
		rotation = point.rotation;
	}

	@Override
	public final boolean acceptDouble(final short key, final double value, final ParseListener spec)
	{
		switch (key)
		{
			case 10:
			case 20:
			case 30:
				// key / 10 turns the group codes 10, 20 and 30 into the axis indices 1, 2 and 3,
				// so code 20 passes 2.
				setDirection(position, key / 10, value);
				return true;
			case 50:
				// Rotation is kept as read, in degrees; getRotationRadians converts it on each
				// call.
				rotation = value;
				return true;
			default:
				return super.acceptDouble(key, value, spec);
		}
	}

	@Override
	protected final boolean acceptsFilter(AcadVersion version)
	{
		return false;
	}

	@Override
	public final String getEntityName()
	{
		return "POINT";
	}

	@Override
	public final String getSubclassName()
	{
		return "AcDbPoint";
	}

	@Override
	public final EntityType getVersionFilter()
	{
		return BaseEntityVisitor.POINT;
	}

	@Override
	public final void accept(final BaseEntityVisitor visitor, final Object arg)
	{
		visitor.visit(this, arg);
	}

	@Override
	protected final DxfObjectBase createCopy(CopyContext cc)
	{
		return new DxfPOINT(this, cc);
	}

	@Override
	public final void writeTo(final CountingGroupWriter out)
	{
		writeEntity(out, true);
		out.writePoint(10, position);
		out.writeDouble(50, AngleUnit.Degrees.convert(rotation, AngleUnit.Degrees), 0.0);
		out.checkCount(2);
		writeUpwardDir(out);
		writeExtendedData(out);
	}

	@Override
	public final void writeGeometry(CurveSink renderer, Transform2 transform)
	{
		renderer.drawPoint(transform.transformPoint(position));
		double thick = getThickness();
		// With a non-zero thickness, a second point is drawn at the position moved along the
		// upward direction by the thickness. For example, thickness 2 with upward (0,0,1) adds
		// (0,0,2) to the position.
		if (thick != 0)
			renderer.drawPoint(transform.transformInPlace(position.add(getUpwardDir().scale(thick))));
	}

	@Override
	public final void addProperties(final Collection info)
	{
		super.addProperties(info);
		info.add(DescribedValue.of("infPOINTpos", position, 10));
		info.add(DescribedValue.of("infPOINTrotation", Double.valueOf(rotation), new int[]{50}));
	}

	public final Point33 getPosition()
	{
		return position;
	}

	public final double getRotationRadians()
	{
		return Math.toRadians(rotation);
	}

	/**
	 * Style 1 returns null at once, and size 0 returns the zero-length crossShape for any other
	 * style before any bit is looked at. Otherwise a path is built from figures scaled by size and
	 * closed with finish(). Null comes back when no figure was added, e.g. style 5 (low bits 5, no
	 * 0x20 or 0x40).
	 */
	public static Shape createMarkerShape(final int style, double size)
	{
		if (style == 1)
			return null;
		if (size == 0)
			return crossShape;

		final LinePath builder = ClipState.create(0);
		final AffineTransform transform = AffineTransform.getScaleInstance(size, size);
		boolean nothing = false;
		// The low three bits choose the base figure. Values 1, 5, 6 and 7 add none, but a circle
		// or square bit below can still make the result non-empty: style 0x21 yields a circle
		// alone.
		switch (style & 7) {
			case 0:
				// crossShape is appended unscaled, since scaling a zero-length line leaves it
				// unchanged.
				builder.append(crossShape, false);
				break;
			case 2:
				builder.append(transform.createTransformedShape(plusShape), false);
				break;
			case 3:
				builder.append(transform.createTransformedShape(xShape), false);
				break;
			case 4:
				builder.append(transform.createTransformedShape(tickShape), false);
				break;
			default:
				nothing = true;
				break;
		}

		// Bits 0x20 and 0x40 add to whatever base figure was chosen, so style 0x62 gives a plus, a
		// circle and a square together.
		if ((style & 0x20) != 0)
		{
			builder.append(transform.createTransformedShape(circleShape), false);
			nothing = false;
		}

		if ((style & 0x40) != 0)
		{
			builder.append(transform.createTransformedShape(squareShape), false);
			nothing = false;
		}
		if (!nothing)
		{
			builder.finish();
			return builder;
		}
		return null;
	}

	private Point33 position = new Point33();
	/**
	 * Degrees, as read from group 50.
	 */
	private double rotation;

	/**
	 * A zero-length line at the origin, used as the marker for style 0 and for size 0.
	 */
	private static final Shape crossShape = new Line2D.Double(0, 0, 0, 0);
	private static final Shape plusShape;

	static
	{
		GeneralPath path = new GeneralPath();
		path.moveTo(0, -1);
		path.lineTo(0,  1);
		path.moveTo(-1, 0);
		path.lineTo(+1, 0);
		plusShape = path;
	}

	private static final Shape xShape;

	static
	{
		GeneralPath path = new GeneralPath();
		path.moveTo(-1, -1);
		path.lineTo(+1, +1);
		path.moveTo(-1, +1);
		path.lineTo(+1, -1);
		// Scaling by sqrt(0.5) shortens each diagonal from 2·sqrt(2) to 2, the length of the plus
		// arms; the corner (1,1) becomes about (0.707, 0.707).
		final double sc = Math.sqrt(.5);
		xShape = path.createTransformedShape(AffineTransform.getScaleInstance(sc, sc));
	}

	/**
	 * A half-unit line going up from the origin.
	 */
	private static final Shape tickShape = new Line2D.Double(0, 0, 0, .5);

	/**
	 * The circle and square are centred on the origin with width 1, so after scaling their width
	 * equals size.
	 */
	private static final Shape circleShape = new Ellipse2D.Double(-.5, -.5, 1, 1);

	private static final Shape squareShape = new Rectangle2D.Double(-.5, -.5, 1, 1);
}
