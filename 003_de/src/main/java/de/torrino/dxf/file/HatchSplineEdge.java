/*
 * Holds one spline edge of a hatch boundary, filled from DXF groups through the visit callbacks.
 * It keeps the degree, the rational and periodic flags, knot values, control points, and optional
 * fit points with start and end tangents. The count groups 95, 96 and 97 create the lists, so they
 * must arrive before the knot, control point and fit point groups, and each x group must come
 * before its y group. Once a weight arrives, a control point is kept in homogeneous form, and
 * writeTo divides the weight back out for rational splines. getShape builds a SplineCurve from the
 * knots and control points, while draw only sends the transformed control points to a sink.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.BoundingBox;
import unnamed.HomogeneousPoint2D;
import unnamed.Point22;
import unnamed.Vector22;
import unnamed.Vector4;
import unnamed.SplineCurve;
import unnamed.Transform2;

/**
 * Internal worker class for a spline edge.
 */
final class HatchSplineEdge implements HatchBoundary
{
	//
	// Attributes
	//

	/**
	 * The degree of the Spline.
	 */
	private int degree;

	/**
	 * Indicates whether the spline is rational or not.
	 */
	private boolean rational;

	/**
	 * Indicates whether the spline is periodic or not.
	 */
	private boolean periodic;

	/**
	 * The number of knots.
	 */
	private int knotCount;

	/**
	 * The knots of the spline.
	 */
	private Collection knots;

	/**
	 * The control points of the spline.
	 */
	private List controlPoints;

	/**
	 * The fit points of the spline.
	 */
	private List fitPoints;

	/**
	 * The tangent of the spline at its start point.
	 */
	private Vector22 startTangent;
	
	/**
	 * The tangent of the spline at its endpoint.
	 */
	private Vector22 endTangent;
	
	/**
	 * Parent compound boundary, passed on to copies; writeTo reads the hatch version through it,
	 * so it must be set before writing.
	 */
	private CompoundHatchBoundary parent;

	//
	// Implementation
	//

	/**
	 * Creates an empty spline edge.
	 * @param parent
	 *          the parent
	 */
	public HatchSplineEdge(CompoundHatchBoundary parent)
	{
		super();
		this.parent = parent;
	}

	/**
	 * Copies a spline edge.
	 * @param parent
	 *          the parent
	 * @param original
	 *          the original to copy from
	 */
	private HatchSplineEdge(CompoundHatchBoundary parent, HatchSplineEdge original)
	{
		super();
		this.parent = parent;
		this.degree = original.degree;
		this.rational = original.rational;
		this.periodic = original.periodic;
		this.knotCount = original.knotCount;
		// Lists are rebuilt with new point and vector instances made from the original's elements.
		// Knots are Double values, so a new list holding the same values is enough. A list or
		// tangent that is null stays null.
		if (original.knots != null)
			this.knots = new ArrayList(original.knots);

		if (original.controlPoints != null)
		{
			this.controlPoints = new ArrayList(original.controlPoints.size());
			for (final Iterator i = original.controlPoints.iterator(); i.hasNext(); )
			{
				this.controlPoints.add(new HomogeneousPoint2D((HomogeneousPoint2D) i.next()));
			}
		}

		if (original.fitPoints != null)
		{
			this.fitPoints = new ArrayList(original.fitPoints.size());
			for (final Iterator i = original.fitPoints.iterator(); i.hasNext(); )
			{
				this.fitPoints.add(new Point22((Point22) i.next()));
			}
		}

		if (original.startTangent != null) this.startTangent = new Vector22(original.startTangent);
		if (original.endTangent != null) this.endTangent = new Vector22(original.endTangent);
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitDouble(short, double, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitDouble(short tag, double value, DxfParseContext context)
	{
		switch (tag)
		{
			case 10:
				// A new control point starts with y 0; group 20 then fills in y of the last point
				// added, so it must follow its group 10.
				this.controlPoints.add(new HomogeneousPoint2D(value, 0.0d));
				return true;

			case 11:
				this.fitPoints.add(new Point22(value, 0.0d));
				return true;

			case 12:
				// The tangent is created here with y 0; groups 22 and 23 write into this object,
				// so they need 12 or 13 first.
				this.startTangent = new Vector22(value, 0.0d);
				return true;

			case 13:
				this.endTangent = new Vector22(value, 0.0d);
				return true;

			case 20:
				final HomogeneousPoint2D currentControlPoint = (HomogeneousPoint2D) this.controlPoints.get(this.controlPoints.size() - 1);
				currentControlPoint.y = value;
				return true;
			case 21:
				final Point22 currentFitPoint = (Point22) this.fitPoints.get(this.fitPoints.size() - 1);
				currentFitPoint.y = value;
				return true;

			case 22:
				this.startTangent.y = value;
				return true;

			case 23:
				this.endTangent.y = value;
				return true;

			case 40:
				this.knots.add(Double.valueOf(value));
				return true;

			// x and y are multiplied by the weight, so group 42 must follow both 10 and 20 of its
			// point. A point (2, 3) with weight 0.5 is stored as x 1, y 1.5, w 0.5, and writeTo's
			// rational branch divides it back to (2, 3).
			case 42:
			{
				// weight of the last control point: store it homogeneous
				final HomogeneousPoint2D weightedPoint = (HomogeneousPoint2D) this.controlPoints.get(this.controlPoints.size() - 1);
				weightedPoint.x *= value;
				weightedPoint.y *= value;
				weightedPoint.w = value;
				return true;
			}

			default:
				return false;
		}
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitShort(short, short, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitShort(short tag, short value, DxfParseContext context)
	{
		switch (tag)
		{
			case 73:
				this.rational = (value != 0);
				return true;

			case 74:
				this.periodic = (value != 0);
				return true;

			default:
				return false;
		}
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitInt(short, int, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitInt(short tag, int value, DxfParseContext context)
	{
		switch (tag)
		{
			case 94:
				this.degree = value;
				return true;

			case 95:
				// A count of zero or less is consumed but creates no list, so the field keeps its
				// old value (null for a new edge) and later groups of that kind have no list to go
				// into.
				if (value <= 0) return true;
				this.knotCount = value;
				this.knots = new ArrayList(value);
				return true;

			case 96:
				if (value <= 0) return true;
				this.controlPoints = new ArrayList(value);
				return true;

			case 97:
				if (value <= 0) return true;
				this.fitPoints = new ArrayList(value);
				return true;

			default:
				return false;
		}
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitLong(short, long, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitLong(short tag, long value, DxfParseContext context)
	{
		return false;
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitString(short, java.lang.String, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitString(short tag, String value, DxfParseContext context)
	{
		return false;
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitBytes(short, byte[], unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitBytes(short tag, byte[] value, DxfParseContext context)
	{
		return false;
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitObject(unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitObject(DxfParseContext context)
	{
		return true;
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#getBoundaryType()
	 */
	@Override
  public final int getBoundaryType()
	{
		return -32768;
	}
	
	/**
	 * @see de.torrino.dxf.file.HatchBoundary#writeTo(unnamed.CountingGroupWriter)
	 */
	@Override
  public final void writeTo(CountingGroupWriter w)
	{
		// Group 72 carries 4 here, where the line edge writes 1. Counts are written as 0 for a
		// list that was never created.
		w.writeShort(72, 4);
		w.writeInt(94, this.degree);
		w.writeBoolean(73, this.rational);
		w.writeBoolean(74, this.periodic);
		w.writeInt(95, this.knots != null ? this.knots.size() : 0);
		w.writeInt(96, this.controlPoints != null ? this.controlPoints.size() : 0);
		
		if (this.knots != null)
		{
			for (final Iterator i = this.knots.iterator(); i.hasNext();)
				w.writeDouble(40, ((Double) i.next()).doubleValue());
			w.advance(knots.size());
		}
		
		if (this.controlPoints != null)
		{
			for (final Iterator i = this.controlPoints.iterator(); i.hasNext();)
			{
				final HomogeneousPoint2D point = (HomogeneousPoint2D) i.next();
				
				// For rational splines, x and y are written divided by w, and w follows under
				// group 42; otherwise the stored x and y are written unchanged.
				if (this.rational)
				{
					w.writeDouble(10, point.x / point.w);
					w.writeDouble(20, point.y / point.w);
					w.writeDouble(42, point.w);
				}
				else
				{
					w.writeDouble(10, point.x);
					w.writeDouble(20, point.y);
				}
			}
			w.advance(controlPoints.size());
		}
		
		// fit points and tangents are only written for sufficiently new versions
		if (parent.hatch.getVersion().isNewerThan(AcadVersion.R2010))
		{
			// Without a fit point list a count of 0 is written and the tangents are skipped.
			// Otherwise each fit point is written under group 11, followed by the tangents under
			// 12 and 13.
			if (this.fitPoints == null) w.writeInt(97, 0);
			else
			{
				w.writeInt(97, this.fitPoints.size());
				for (final Iterator i = this.fitPoints.iterator(); i.hasNext();)
					w.writePoint2(11, (Point22) i.next());

				w.writePoint2IfChanged(12, this.startTangent, null);
				w.writePoint2IfChanged(13, this.endTangent, null);
			}
		}
		
		w.advance(6);
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#addProperties(java.util.Collection)
	 */
	@Override
  public final void addProperties(Collection result)
	{
		// Counts are list sizes, with 0 for a list that was never created, reported under the
		// group codes used for reading.
		result.add(DescribedValue.of("infHATCHboundsEdgeType", I18n.getString("valHATCHboundsSpline"), new int[] { 72 }));
		result.add(DescribedValue.of("infHATCHboundsSplineDegree", Integer.valueOf(this.degree), new int[] { 94 }));
		result.add(DescribedValue.of("infHATCHboundsSplineRational", rational, 73));
		result.add(DescribedValue.of("infHATCHboundsSplinePeriodic", periodic, 74));
		if (this.knots != null)
			result.add(DescribedValue.of("infHATCHboundsSplineNrKnots", Integer.valueOf(this.knots.size()), new int[] { 95 }));
		else
			result.add(DescribedValue.of("infHATCHboundsSplineNrKnots", Integer.valueOf(0), new int[] { 95 }));
		if (this.controlPoints != null)
			result.add(DescribedValue.of("infHATCHboundsSplineNrCP", Integer.valueOf(this.controlPoints.size()), new int[] { 96 }));
		else
			result.add(DescribedValue.of("infHATCHboundsSplineNrCP", Integer.valueOf(0), new int[] { 96 }));
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#transform(de.torrino.dxf.file.DocumentResolver)
	 */
	@Override
  public final HatchBoundary transform(DocumentResolver context)
	{
		// The context is not used; the deep copy shares this edge's parent.
		return new HatchSplineEdge(this.parent, this);
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#getShape()
	 */
	@Override
  public final Shape getShape()
	{
		// Without knots or control points nothing can be built, so null is returned rather than an
		// empty shape.
		if (knots == null || controlPoints == null) return null;
		
		// The curve gets the degree, then the knots in read order, then each control point in
		// homogeneous form; the periodic flag and Polyline.ARC_TOLERANCE are passed to toShape.
		final SplineCurve curve = new SplineCurve(degree);
		curve.addKnots(knots);
		
		final CurveSink bb = new BoundingBox();
		
		for (Iterator j = controlPoints.iterator(); j.hasNext();)
		{
			final HomogeneousPoint2D tmp = (HomogeneousPoint2D) j.next();
			curve.addHomogeneousPoint(tmp);
			bb.addShape(tmp.toCartesian());
		}
		
		return curve.toShape(periodic, Polyline.ARC_TOLERANCE);
	}
	
	/**
	 * @see de.torrino.dxf.file.HatchBoundary#draw(unnamed.CurveSink, unnamed.Transform2)
	 */
	@Override
  public final void draw(CurveSink sink, Transform2 t)
	{
		// Only the control points reach the sink: each is wrapped in a Vector4 from its
		// homogeneous form, transformed by t.transformRect and reduced to a Vector3, and the curve
		// itself is not sampled. With no control point list nothing is added.
		if (controlPoints == null) return;
		for (Iterator j = controlPoints.iterator(); j.hasNext();)
			sink.addPoint(t.transformRect(new Vector4((HomogeneousPoint2D) j.next())).toVector3());
	}
}
