/*
 * Holds one straight hatch boundary edge as a start and an end point. The points are filled group
 * by group through the visit callbacks while a DXF stream is parsed. The edge can then be written
 * back, listed as properties, turned into a Java2D line or fed point by point to a curve sink.
 * Only the double groups 10, 11, 20 and 21 are consumed; every other typed visit returns false and
 * leaves its group for another handler.
 */
package de.torrino.dxf.file;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.util.Collection;

import de.torrino.i18n.I18n;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Transform2;

/**
 * Internal worker class for a line edge.
 */
final class HatchLineEdge implements HatchBoundary
{
	//
	// Attributes
	//

	private final Point22 startPoint;
	private final Point22 endPoint;
	
	/**
	 * Parent compound boundary; this class only hands it on to the copy made by transform.
	 */
	private CompoundHatchBoundary parent;

	//
	// Implementation
	//

	/**
	 * Creates an empty line edge.
	 * @param parent
	 *          the parent
	 */
	public HatchLineEdge(CompoundHatchBoundary parent)
	{
		super();
		this.parent = parent;
		this.startPoint = new Point22();
		this.endPoint = new Point22();
	}

	/**
	 * Copies a line edge.
	 * @param parent
	 *          the parent
	 * @param original
	 *          the original to copy from
	 */
	private HatchLineEdge(CompoundHatchBoundary parent, HatchLineEdge original)
	{
		super();
		this.parent = parent;
		this.startPoint = new Point22(original.startPoint);
		this.endPoint = new Point22(original.endPoint);
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitDouble(short, double, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitDouble(short tag, double value, DxfParseContext context)
	{
		// Each tag sets exactly one coordinate, so the order of the four groups does not matter;
		// groups 10=1.5, 20=2, 11=4 and 21=2 give an edge from (1.5, 2) to (4, 2).
		switch (tag)
		{
			case 10:
				this.startPoint.x = value;
				return true;

			case 11:
				this.endPoint.x = value;
				return true;

			case 20:
				this.startPoint.y = value;
				return true;

			case 21:
				this.endPoint.y = value;
				return true;

			// Returning false reports that the group was not consumed.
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
		return false;
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#visitInt(short, int, unnamed.DxfParseContext)
	 */
	@Override
  public final boolean visitInt(short tag, int value, DxfParseContext context)
	{
		return false;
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
		// Group 72 is written with 1 before the two points; the spline edge writes 4 in the same
		// place, and addProperties reports group 72 as the edge type.
		w.writeShort(72, 1);
		w.writePoint2(10, this.startPoint);
		w.writePoint2(11, this.endPoint);
		w.advance(3);
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#addProperties(java.util.Collection)
	 */
	@Override
  public final void addProperties(Collection result)
	{
		// Each entry carries the group codes its value is read from and written to, matching
		// visitDouble and writeTo.
		result.add(DescribedValue.of("infHATCHboundsEdgeType", I18n.getString("valHATCHboundsLine"), new int[] { 72 }));
		result.add(DescribedValue.of("infHATCHboundsLineStart", this.startPoint, 10));
		result.add(DescribedValue.of("infHATCHboundsLineEnd", this.endPoint, 11));
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#transform(de.torrino.dxf.file.DocumentResolver)
	 */
	@Override
  public final HatchBoundary transform(DocumentResolver context)
	{
		// The context is not used; the copy gets new Point22 instances built from this edge's
		// points and keeps the same parent.
		return new HatchLineEdge(this.parent, this);
	}

	/**
	 * @see de.torrino.dxf.file.HatchBoundary#getShape()
	 */
	@Override
  public final Shape getShape()
	{
		return new Line2D.Double(this.startPoint.x, this.startPoint.y, this.endPoint.x, this.endPoint.y);
	}
	
	/**
	 * @see de.torrino.dxf.file.HatchBoundary#draw(unnamed.CurveSink, unnamed.Transform2)
	 */
	@Override
  public final void draw(CurveSink sink, Transform2 t)
	{
		// One Point33 serves both points: it is refilled from the end point after the first
		// addPoint call returns. Each point is lifted from 2D, transformed in place by t and
		// passed to the sink, start before end.
		final Point33 point = new Point33();
		
		point.setFromPoint2(this.startPoint);
		t.transformInPlace(point);
		sink.addPoint(point);
		
		point.setFromPoint2(this.endPoint);
		t.transformInPlace(point);
		sink.addPoint(point);
	}
}
