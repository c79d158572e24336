package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import de.torrino.i18n.I18n;
import unnamed.Areas;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.LinePath;
import unnamed.Point22;
import unnamed.Transform2;

/**
 * A {@link HatchBoundary} representing an array of {@link PolylineVertex} objects.
 */
public final class HatchPolylineEdge extends AbstractHatchBoundary
{
	//
	// Attributes
	//
	
	/** Set if this is a bulge type. */
	private boolean bulge;
	
	/** <code>true</code> if this polyline is closed. */
	boolean closed;
	
	/** The number of vertices in this polyline */
	private int vertexCount;

	/** The vertices. */
	List/*<PolylineVertex>*/ vertices = new ArrayList();
	

	//
	// Implementation
	//
	
	/**
	 * Creates a Polyline edge.
	 * @param boundaryType
	 *   the boundary type
	 */
	public HatchPolylineEdge(final int boundaryType)
	{
		// The vertex list stays null until a positive group 93 creates it.
		super(boundaryType);
	}
	
	/**
	 * Copies a Polyline edge. Does a deep copy.
	 * @param original
	 *   the original to copy from
	 * @param context
	 *   the context
	 */
	private HatchPolylineEdge(final HatchPolylineEdge original, final DocumentResolver context)
	{
		super(original, context);
		this.bulge = original.bulge;
		this.closed = original.closed;
		this.vertexCount = original.vertexCount;
		if (original.vertices != null)
		{
			// Each vertex is copied, so the copy owns its own points.
			this.vertices = new ArrayList(original.vertices.size());
			for (final Iterator i = original.vertices.iterator(); i.hasNext(); )
			{
				this.vertices.add(new PolylineVertex((PolylineVertex) i.next()));
			}
		}
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#addProperties(java.util.Collection)
	 */
	@Override
  public final void addProperties(final Collection result)
	{
		super.addProperties(result);
		result.add(DescribedValue.of("infHATCHboundsType", I18n.getString("valHATCHboundsPolyline")));
		result.add(DescribedValue.of("infHATCHboundsPolyBulge", this.bulge, 72));
		result.add(DescribedValue.of("infHATCHboundsPolyClosed", this.closed, 73));
		result.add(DescribedValue.of("infHATCHboundsPolyVertices", Integer.valueOf(this.vertices.size()), new int[] { 93 }));
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#transform(de.torrino.dxf.file.DocumentResolver)
	 */
	@Override
  public final HatchBoundary transform(final DocumentResolver context)
	{
		return new HatchPolylineEdge(this, context);
	}
	
	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitDouble(short, double, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitDouble(final short tag, final double value, final DxfParseContext context)
	{
		switch (tag)
		{
			case 10:
				// Group 10 starts a new vertex. Groups 20 and 42 apply to the most recent one and
				// throw if none exists yet.
				this.vertices.add(new PolylineVertex(value));
				return true;
			case 20:
				((PolylineVertex) this.vertices.get(this.vertices.size() - 1)).setY(value);
				return true;
			case 42:
				((PolylineVertex) this.vertices.get(this.vertices.size() - 1)).setBulge(value);
				return true;

			default:
				return false;
		}
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitLong(short, long, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitLong(final short tag, final long value, final DxfParseContext context)
	{
		return false;
	}
	
	/**
	 * 
	 * @param tag
	 *          the tag
	 * @param value
	 *          the value
	 * @param context
	 * 					the parse context
	 * @return <code>true</code> if the value was consumed
	 */
	@Override
	public final boolean visitShort(final short tag, final short value, final DxfParseContext context)
	{
		switch (tag)
		{
			case 72:
				this.bulge = value != 0;
				return true;
			case 73:
				this.closed = value != 0;
				return true;
				
			default:
				return false;
		}
	}
	
	/**
	 * @see de.torrino.dxf.file.AbstractHatchBoundary#visitInt(short, int, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitInt(final short tag, final int value, final DxfParseContext context)
	{
		// The base class handles its own int groups first.
		if (super.visitInt(tag, value, context)) return true;
		
		switch (tag)
		{
			case 93:
				// A non-positive vertex count is rejected and leaves the list unchanged.
				if (value <= 0) return false;
				this.vertexCount = value;
				this.vertices = new ArrayList(this.vertexCount);
				return true;
			default:
				return super.visitInt(tag, value, context);
		}
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitBytes(short, byte[], unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitBytes(final short tag, final byte[] value, final DxfParseContext context)
	{
		return false;
	}
	
	@Override
	public final boolean visitObject(final DxfParseContext context)
	{
		return true;
	}
	
	/**
	 * @see de.torrino.dxf.file.HatchBoundary#writeTo(unnamed.CountingGroupWriter)
	 */
	@Override
  public final void writeTo(final CountingGroupWriter w)
	{
		writeBoundaryType(w);
		w.writeBoolean(72, this.bulge);
		w.writeBoolean(73, this.closed);
		// The count comes from the list size, so it matches the vertices written.
		w.writeInt(93, this.vertices.size());
		for (final Iterator i = this.vertices.iterator(); i.hasNext(); )
		{
			final PolylineVertex v = (PolylineVertex) i.next();
			w.writePoint2(10, v.getPoint());
			// Bulges are written only when the bulge flag is set, whatever values the vertices
			// hold.
			if (this.bulge) w.writeDouble(42, v.getBulge());
		}
		w.advance(3 + 2 * this.vertices.size());
		
		writeSourceEntities(w);
	}

	/**
	 * Returns a shape describing this boundary.
	 * @return a new shape
	 */
	@Override
	public final Shape getShape()
	{
		final LinePath path = Areas.newPath(0);
		Point22 startPoint = null;
		Point22 oldPoint  = null;
		double oldBulge = 0.0;
		
		for (Iterator/*<PolylineVertex>*/ i = new PolylineVertexIterator(this); i.hasNext(); )
		{
			final PolylineVertex vertex = (PolylineVertex) i.next();
			final Point22 newPoint = vertex.getPoint();

			// move to first point
			if (startPoint == null)
			{
				startPoint = newPoint;
				path.moveTo(newPoint);
			}
			else // others have to be drawn
			{
				// A vertex's bulge describes the segment from that vertex to the next one, so the
				// previous vertex's bulge applies here.
				if (oldBulge != 0)
				{
					final Arc2D arc = createBulgeArc(newPoint, oldPoint, oldBulge);
					// Coincident points give no arc, and the segment is skipped.
					if (arc != null) path.append(arc, true);
				}
				else
				{
					path.lineTo(newPoint);
				}
			}

			oldPoint = newPoint;
			
			// With the bulge flag off, stored bulges are ignored and every segment is straight.
			oldBulge = (this.bulge) ? vertex.getBulge() : 0;
		}
		// The closing segment runs from the last vertex back to the start: an arc if the last
		// bulge is nonzero, otherwise the straight edge added by closePath.
		if (this.closed && startPoint != null)
		{
			if (bulge && oldBulge != 0)
			{
				final Arc2D arc = createBulgeArc(startPoint, oldPoint, oldBulge);
				if (arc != null) path.append(arc, true);
			}
			path.closePath();
		}
		path.trimToSize();
		
		return path;
	}

	/**
	 * Creates an {@link Arc2D} for a bulge between the two points. The start angle is determined
	 * from the end point's angle.
	 * @param start
	 *           the start point
	 * @param end
	 *           the end point
	 * @param bulge
	 *           the bulge
	 * @return a new {@link Arc2D}, or <code>null</code> if both points are the same
	 */
	private static Arc2D createBulgeArc(final Point22 start, final Point22 end, final double bulge)
	{
		// The included angle is 4 * atan(bulge). Bulge 1 gives pi, a half circle. A negative bulge
		// turns the other way.
		final double angle = 4.0 * Math.atan(bulge);
		final double[] direction = new double[2];
		final double[] center = new double[2];
		
		direction[0] = start.x - end.x;
		direction[1] = start.y - end.y;
		
		final double bulgeBase = Math.sqrt(direction[0] * direction[0] + direction[1] * direction[1]);
		if (bulgeBase == 0.0) return null;
		direction[0] /= bulgeBase;
		direction[1] /= bulgeBase;
		
		// The signed radius is chord / (2 sin(angle / 2)). For example, chord 2 and bulge 1 give
		// radius 1.
		final double radius = (bulgeBase / (2.0 * Math.sin(angle / 2.0)));
		// This is the distance from the chord midpoint to the center: the radius minus the sagitta
		// bulge * chord / 2. With chord 2 and bulge 1 it is 0, so the center sits on the chord.
		final double midPointDistance = radius - bulge * bulgeBase / 2.0;

		// The center is moved off the chord midpoint along the chord direction rotated by 90
		// degrees.
		center[0] = (start.x + end.x) / 2.0 - midPointDistance * direction[1];
		center[1] = (start.y + end.y) / 2.0 + midPointDistance * direction[0];
		
		// determine start angle
		final double sa = Math.atan2(end.y - center[1], end.x - center[0]);
		double r = radius;
		// The bounding box needs a positive size; the sign of the radius lives on only in the
		// center position.
		if (r < 0.0) r = -r;
		// Arc2D measures angles with y flipped, so both the model-space start angle and the extent
		// are negated.
		return new Arc2D.Double(center[0] - r, center[1] - r, r * 2.0, r * 2.0, -Math.toDegrees(sa), -Math.toDegrees(angle), Arc2D.OPEN);
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#draw(unnamed.CurveSink, unnamed.Transform2)
	 */
	@Override
  public final void draw(final CurveSink sink, final Transform2 t)
	{
		// Drawing goes through getShape, so it shares the same arc handling.
		DxfHATCH.addShapePoints(sink, getShape(), t);
	}
}
