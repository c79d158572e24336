package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;

import unnamed.Point3;
import unnamed.Point32;
import unnamed.Point33;
import unnamed.DrawMode;
import unnamed.CurveSink;
import unnamed.LayerStyle;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * Base implementation of a simple polyline. The polyline
 * is created by specifying the points, that are then used as vertices.
 *
 * @see VertexContainer
 */
public class Polyline
	extends AbstractSpatialEntity implements VertexContainer
{
	/** field for the points of the polyline. */
	protected Point33[] points;

	/** field for the count. */
	protected int pointCount;

	/** field for closedness */
	protected boolean closed;

	/**
	 * Default constructor.
	 */
	public Polyline()
	{
	}

	/**
	 * Version for open polylines without transform. The number of expected vertices needs
	 * to be specified.
	 *
	 * @param numExpected the expected number of vertices.
	 */
	public Polyline(final int numExpected)
	{
		// Zero or negative leaves points null; the first vertex then allocates two slots.
		if (numExpected > 0) points = new Point33[numExpected];
	}

	@Override
	public void renderEntity(StyleContext2 context, TransformingVisitor visitor, LayerStyle style)
	{
		drawPath(context, visitor, style);
	}

	private void drawPath(StyleContext2 context, TransformingVisitor visitor, LayerStyle style)
	{
		if (!resolveVisibility(context.getFilter(), context, style.getLayer()).isVisible()) return;

		if (pointCount > 0) {
			final Color2 color = style.resolveColor(context.getFilter(), this);
			final DxfLAYER layer = style.resolveLayer(this);
			final short weight = style.resolveLineWeight(this);

			// The line weight becomes a drawing width through the context.
			final double len = context.computeLength(weight);

			visitor.drawVertices(points, pointCount, context.getColorFor(color, layer), len, closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
		}
	}

	@Override
	public final void renderEntityWithStyle(StyleContext2 context, TransformingVisitor visitor, LayerStyle style, DrawContext drawContext)
	{
		getUserData();
		drawPath(context, visitor, style);
	}

	@Override
	public final boolean isVisibleEntity(StyleContext2 context, DxfLAYER layer)
	{
		if (!resolveVisibility(context.getFilter(), context, layer).isVisible()) return false;
		return pointCount > 0;
	}

	/**
	 * Adds a vertex.
	 *
	 * @param vertex the vertex to add
	 *
	 * @return {@code false} if the vertex equals the last one and was not added.
	 */
	@Override
	public final boolean containsVertex(Point3 vertex)
	{
		return containsPoint(vertex.getX(), vertex.getY(), vertex.getZ());
	}

	/**
	 * Adds a vertex.
	 *
	 * @param x x-coordinate of the vertex
	 * @param y y-coordinate of the vertex
	 * @param z z-coordinate of the vertex
	 *
	 * @return {@code false} if the vertex equals the last one and was not added.
	 */
	@Override
	public final boolean containsPoint(double x, double y, double z)
	{
		if (points == null) {
			// Lazy allocation, starting with two slots.
			points = new Point33[2];
		} else {
			if (pointCount > 0) {
				// Only a vertex exactly equal to the last one is dropped; repeats further back are
				// kept.
				if (points[pointCount - 1].x == x
						&& points[pointCount - 1].y == y
						&& points[pointCount - 1].z == z)
				{
					return false;
				}
			}
			// Capacity doubles when full, e.g. 2, 4, 8.
			if (pointCount == points.length) {
				final Point33[] newPoints = new Point33[points.length * 2];
				System.arraycopy(points, 0, newPoints, 0, points.length);
				points = newPoints;
			}
		}
		points[pointCount++] = new Point33(x, y, z);
		return true;
	}

	/**
	 * Closes the polyline.
	 */
	@Override
	public final void reset()
	{
		// Closes the polyline; an empty one stays open.
		if (pointCount > 0) closed = true;
	}

	/**
	 * Passes the transformed vertices to the sink.
	 *
	 * @param context
	 * @param sink    CurveSink object
	 * @param m       Transform matrix
	 * @param layer   The layer under consideration.
	 * @param count   Denotes if the object is called for counting (or bounding box)
	 *                of if it is painting.
	 *
	 * @return the number of segments, or the number of points if there are fewer than two.
	 */
	@Override
	public final int countVisible(StyleContext2 context, CurveSink sink, Transform2 m, DxfLAYER layer, boolean count)
	{
		if (count && !resolveVisibility(context.getFilter(), context, layer).isVisible()) return 0;
		for (int i1 = 0; i1 < pointCount; ++i1) {
			sink.addPoint(m.transformPoint(points[i1]));
		}
		// E.g. 4 points give 3 segments open and 4 closed; a single point gives 1.
		if (pointCount > 1) {
			return pointCount - (closed ? 0 : 1);
		} else {
			return pointCount;
		}
	}

	/**
	 * Has no effect.
	 */
	@Override
	public final void setEnabled(boolean enabled)
	{
	}

	/**
	 * Applies a transform.
	 *
	 * @param m the transform
	 */
	@Override
	public final void setTransform(Transform2 m)
	{
		// Points are changed in place, so every holder of these Point33 objects sees the change.
		for (int i = 0; i < pointCount; ++i) {
			m.transformInPlace(points[i]);
		}
	}

	/**
	 * Creates a polyline by scaling this one.
	 */
	@Override
	public SpatialHandler withScale(final double k, final Vector3 offset, SpatialEntityFactory factory)
	{
		// k of 0 returns this unchanged, avoiding division by zero.
		if (k == 0) return this;
		// Each vertex is shifted by offset / k, e.g. offset (0,0,10) with k 2 shifts by (0,0,5).
		final Vector3 invVector = offset.divide(k);

		// Capacity 2 + pointCount: this polyline, one connector per vertex and the shifted copy.
		ChildHolder ret = factory.createPolyline(Transform2.IDENTITY, 2 + pointCount);
		VertexContainer outerPolyline = factory.createCircle(pointCount);

		ret.copyFrom(this);

		outerPolyline.copyFrom(this);
		// The original comes first, then one two-point connector per vertex, then the shifted
		// outline.
		ret.addChild(this);

		for (int i = 0; i < pointCount; ++i) {
			final Point32 p = new Point32(points[i].x + invVector.getX(), points[i].y + invVector.getY(), points[i].z + invVector.getZ());
			outerPolyline.containsVertex(p);
			VertexContainer subPolyline = factory.createCircle(2);
			subPolyline.copyFrom(this);
			subPolyline.containsVertex(points[i]);
			subPolyline.containsVertex(p);
			ret.addChild(subPolyline);
		}
		// The shifted copy is closed only when this polyline is closed.
		if (closed) outerPolyline.reset();
		ret.addChild(outerPolyline);
		return ret;
	}

	/**
	 * If the polyline does not contain any points it will be thrown away.
	 */
	@Override
	public final SpatialHandler withTransform(Transform2 m, DxfLAYER layer, LineTypeDefinition2 lineType, SpatialCache cache)
	{
		if (pointCount == 0) return null;
		// Trims the array to the point count; a later addition grows it again by doubling.
		if (pointCount < points.length) {
			Point33[] newPoints = new Point33[pointCount];
			System.arraycopy(points, 0, newPoints, 0, pointCount);
			points = newPoints;
		}
		return super.withTransform(m, layer, lineType, cache);
	}

	/**
	 * Always returns {@code true}.
	 */
	@Override
	protected final boolean isClippingEnabled()
	{
		return true;
	}

	@Override
	public final Point3 getVertex(int index)
	{
		// Only the upper bound is checked; a negative index fails on the array access instead.
		if (index >= this.pointCount) {
			throw new IndexOutOfBoundsException(String.format("%d >= %d", index, this.pointCount));
		}
		return this.points[index];
	}
}
