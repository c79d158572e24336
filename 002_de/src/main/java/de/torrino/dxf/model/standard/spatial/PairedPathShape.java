/*
 * Spatial shape built from a polyline builder whose chains hold points in interleaved pairs, split
 * into a left and a right path per chain. The constructor copies the vertices and splits the
 * chains; visitGeometry later moves all of them in place, so every later call sees transformed
 * coordinates. draw strokes both paths of each chain plus a rung between each pair of matching
 * points, renderFirst strokes the plain vertex outline, and collectPoints feeds the pairs to a
 * curve sink. transform builds an offset group plus connector lines for every path point.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeStyle;
import de.torrino.dxf.file.DocumentResolver;
import de.torrino.dxf.file.PolylineBuilder;
import de.torrino.dxf.file.VertexChain;

import java.awt.Color;
import java.util.Collection;

import unnamed.ColorStyleBase;
import unnamed.ReadablePoint3D;
import unnamed.DrawMode;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.PropertyResolver;
import unnamed.Vector3;

/**
 * Spatial representation of two paired paths whose corresponding points are connected.
 */
final class PairedPathShape extends SpatialBase
{
	/**
	 * Copies of the builder vertices, used for the outline in renderFirst and for the emptiness
	 * checks in isVisible and resolve.
	 */
	private final Point33[] points;
	private final VertexChain[] leftPaths;
	private final VertexChain[] rightPaths;
	private final boolean closed;

	public PairedPathShape(PolylineBuilder builder)
	{
		// copy all points
		{
			Collection<Point33> v = builder.getVertices();
			this.points = v.toArray(new Point33[v.size()]);
		}
		// Replacing each entry with a new Point33 makes the in-place transforms of visitGeometry
		// act on these new instances.
		for (int i = this.points.length - 1; i >= 0; --i)
			this.points[i] = new Point33(this.points[i]);

		final VertexChain chains[] = builder.getChains();
		this.leftPaths = new VertexChain[chains.length];
		this.rightPaths = new VertexChain[chains.length];

		for (int i = 0; i < chains.length; i++)
		{
			// Points alternate left, right: for six points p0..p5 the left path gets p0, p2, p4
			// and the right gets p1, p3, p5; an odd last point is dropped by the integer division.
			final Point33[] pair = chains[i].getPoints();
			Point33[] leftPath = new Point33[pair.length / 2];
			Point33[] rightPath = new Point33[pair.length / 2];

			for (int j = pair.length / 2 - 1; j >= 0; --j)
			{
				leftPath[j] = pair[2 * j];
				rightPath[j] = pair[2 * j + 1];
			}

			// Both halves keep the chain's reversed flag and are marked not expanded; left and
			// right always get the same length, which draw and collectPoints rely on when indexing
			// right with left's indices.
			this.leftPaths[i] = new VertexChain(leftPath, false, chains[i].isReversed());
			this.rightPaths[i] = new VertexChain(rightPath, false, chains[i].isReversed());
		}
		this.closed = builder.isClosed();
	}

	@Override
	public final void visitGeometry(Transform2 transform)
	{
		// transform the points and the paths
		for (final Point33 p : this.points)
			transform.transformInPlace(p);
		for (final VertexChain chain : this.leftPaths)
			chain.forEachPoint(transform);
		for (final VertexChain chain : this.rightPaths)
			chain.forEachPoint(transform);
	}

	@Override
	public final SpatialNode transform(double scaleFactor, Vector3 toWorld)
	{
		// The offset is scaled down once here, so the group transform and every connector end
		// point both use toWorld divided by scaleFactor.
		toWorld = toWorld.divide(scaleFactor);
		EntityGroup result = new EntityGroup();
		// The shape goes into result directly and again inside a group placed at the offset, so it
		// appears at both positions.
		EntityGroup group =
				new EntityGroup(GeometryFactory.fromCoordinate((ReadablePoint3D) toWorld), 1);
		result.setResolver((PropertyResolver) this);
		result.addChild(this);
		group.addChild(this);
		result.addChild(group);
		for (VertexChain path : this.leftPaths)
		{
			final Point33 points[] = path.getPoints();
			for (Point33 point : points)
			{
				// One two-point line per path point joins the point to its offset copy and takes
				// its properties from this shape through the resolver.
				Polyline pl = new Polyline(2);
				pl.addPoint(point);
				pl.addPoint(point.translate(toWorld));
				pl.setResolver(this);
				result.addChild(pl);
			}
		}
		for (VertexChain path : this.rightPaths)
		{
			final Point33 points[] = path.getPoints();
			for (Point33 point : points)
			{
				Polyline pl = new Polyline(2);
				pl.addPoint(point);
				pl.addPoint(point.translate(toWorld));
				pl.setResolver(this);
				result.addChild(pl);
			}
		}
		return result;
	}

	@Override
	public final void draw(ColorStyleBase style, StateStack stateStack, EntityAttributes attributes)
	{
		// check if visible
		if (!isCulled(style.getVisibilityMode(), style, attributes.getLayer()))
			return;

		final Color color = style.resolveColor(attributes.resolveColor(style.getVisibilityMode(), this), attributes.resolveLayer(this));

		for (int i = 0; i < this.leftPaths.length; ++i)
		{
			Point33 left[] = this.leftPaths[i].getPoints();
			Point33 right[] = this.rightPaths[i].getPoints();
			// The left chain's reversed flag picks closed or open mode for both paths of the pair.
			boolean reversed = this.leftPaths[i].isReversed();

			stateStack.drawPolyline(left, left.length, color, Double.NEGATIVE_INFINITY, reversed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
			stateStack.drawPolyline(right, right.length, color, Double.NEGATIVE_INFINITY, reversed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
			// Rungs join each left point with the right point at the same index.
			for (int j = left.length - 1; j >= 0; --j)
				stateStack.drawLine(left[j], right[j], color, Double.NEGATIVE_INFINITY);
		}
	}

	@Override
	public final boolean isVisible(ColorStyleBase style, DxfLAYER layer)
	{
		// Visible only when the cull check passes and at least one vertex exists.
		if (!isCulled(style.getVisibilityMode(), style, layer))
			return false;
		if (this.points.length > 0)
			return true;
		else
			return false;
	}

	@Override
	public final void renderFirst(ColorStyleBase style, StateStack stateStack, EntityAttributes attributes, int totalCount, int pluginCount)
	{
		// draw the polyline through all points
		if (totalCount == 0)
		{
			// check if visible
			if (!isCulled(style.getVisibilityMode(), style, attributes.getLayer()))
				return;

			// Reached only when totalCount is zero and isCulled returns true; the outline through
			// all copied vertices is drawn with the resolved lineweight, closed if the builder was
			// closed.
			final Color2 dxfColor = attributes.resolveColor(style.getVisibilityMode(), this);
			final DxfLAYER layer = attributes.resolveLayer(this);
			final short lineweight = attributes.resolveLineweight(this);
			final Color color = style.resolveColor(dxfColor, layer);
			final double scaledWeight = style.getScaled(lineweight);

			stateStack.drawPolyline(this.points, this.points.length, color, scaledWeight, this.closed ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN);
		}
	}

	@Override
	public final SpatialNode resolve(Transform2 matrix, DxfLAYER layer, LineTypeStyle lineTypeStyle, SpatialCache spatialCache)
	{
		// Zero or one vertex gives no outline, so nothing is resolved.
		if (this.points.length <= 1)
			return null;
		return super.resolve(matrix, layer, lineTypeStyle, spatialCache);
	}

	@Override
	public final int collectPoints(ColorStyleBase style, CurveSink renderer, Transform2 transform, DxfLAYER viewLayer, boolean respectLineTypes)
	{
		// Without respectLineTypes the cull check is skipped and every pair is sent.
		if (respectLineTypes && !isCulled(style.getVisibilityMode(), style, viewLayer))
			return 0;

		// The count starts at 2 for a closed shape and each chain of n pairs adds 3n - 2, so a
		// closed shape with one chain of 3 pairs returns 2 + 7 = 9, while 6 points go to the sink.
		int result = this.closed ? 2 : 0;
		for (int i = 0; i < this.leftPaths.length; ++i)
		{
			Point33 left[] = this.leftPaths[i].getPoints();
			Point33 right[] = this.rightPaths[i].getPoints();

			for (int j = 0; j < left.length; j++)
			{
				renderer.add(transform.transformPoint(left[j]));
				renderer.add(transform.transformPoint(right[j]));
			}
			result += 3 * left.length - 2;
		}
		return result;
	}

	@Override
	protected final boolean usesClipping()
	{
		return true;
	}
}
