/*
 * Spatial shape for a polyline built from a polyline builder, keeping copied vertices and one
 * vertex chain per builder chain. Expanded chains of more than two points, whose points come as
 * side-by-side pairs, are rebuilt in the constructor into one outline that runs down one side and
 * back along the other, and draw fills them; other chains are stroked open or closed by their
 * reversed flag. visitGeometry transforms vertices and chains in place, so it affects every later
 * draw, transform and collectPoints call.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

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
 * Spatial representation of a polyline given by vertex chains.
 */
final class PolylineShape2 extends SpatialBase
{
	private final VertexChain paths[];
	/**
	 * Each entry is a new Point33 built from a builder vertex, so the in-place transforms in
	 * visitGeometry act on these instances and not on the builder's.
	 */
	private final Point33[]   points;
	private final boolean closed;

	public PolylineShape2(PolylineBuilder builder)
	{
		// copy all points
		Collection<Point33> vertices = builder.getVertices();
		this.points = vertices.toArray(new Point33[vertices.size()]);
		for (int i = this.points.length - 1; i >= 0; --i)
			this.points[i] = new Point33(this.points[i]);

		this.closed = builder.isClosed();

		// expanded chains are reordered into a single outline
		final VertexChain chains[] = builder.getChains();
		this.paths = new VertexChain[chains.length];
		for (int i = 0; i < chains.length; i++)
		{
			final VertexChain chain = chains[i];
			final boolean reversed = chain.isReversed();
			Point33 p[] = chain.getPoints();
			// Plain chains, and expanded ones of at most two points, are kept as given but marked
			// not expanded, so draw strokes them instead of filling.
			if (!chain.isExpanded() || p.length <= 2)
			{
				this.paths[i] = new VertexChain(p, false, reversed);
			}
			else
			{
				// Even-index points fill q from the front and odd-index points from the back: six
				// points give p0, p2, p4, p5, p3, p1. p.length must be even, or p[j + 1] goes past
				// the end.
				Point33 q[] = new Point33[p.length + (reversed ? 2 : 0)];
				for (int j = 0; j < p.length; j += 2)
					q[j / 2] = p[j];
				for (int j = 0; j < p.length; j += 2)
					q[q.length - j / 2 - 1] = p[j + 1];
				// For a reversed chain the two extra slots after the first side repeat the first
				// point of each side: six points give p0, p2, p4, p0, p1, p5, p3, p1.
				if (reversed)
				{
					int n = p.length / 2;
					q[n] = q[0];
					q[n+1] = q[q.length - 1];
				}
				// The rebuilt chain is flagged expanded and reversed, which makes draw fill it.
				this.paths[i] = new VertexChain(q, true, true);
			}
		}
	}

	@Override
	public final void visitGeometry(Transform2 transform)
	{
		// transform the points and the paths
		for (Point33 p : this.points)
			transform.transformInPlace(p);
		for (VertexChain chain : this.paths)
			chain.forEachPoint(transform);
	}

	@Override
	public final SpatialNode transform(double scale, Vector3 toWorld)
	{
		// toWorld is divided by scale once and used for both the group offset and every connector
		// end point.
		toWorld = toWorld.divide(scale);
		EntityGroup result = new EntityGroup();
		EntityGroup group =
				new EntityGroup(GeometryFactory.fromCoordinate((ReadablePoint3D) toWorld), 1);
		result.setResolver((PropertyResolver) this);
		// This shape is added both directly and inside the offset group.
		result.addChild(this);
		group.addChild(this);
		result.addChild(group);
		for (VertexChain path : this.paths)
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
		final double lineWeight = style.getScaled(attributes.resolveLineweight(this));

		// Each chain is filled when expanded, otherwise drawn closed if reversed and open if not,
		// all with the resolved color and scaled lineweight; nothing is drawn unless isCulled
		// returned true.
		for (VertexChain path : this.paths)
		{
			Point33 points[] = path.getPoints();
			stateStack.drawPolyline(points, points.length, color, lineWeight, path.isExpanded() ? DrawMode.DRAW_FILLED : (path.isReversed() ? DrawMode.DRAW_CLOSED : DrawMode.DRAW_OPEN));
		}
	}

	@Override
	public final boolean isVisible(ColorStyleBase style, DxfLAYER layer)
	{
		if (!isCulled(style.getVisibilityMode(), style, layer))
			return false;
		if (this.points.length > 0)
			return true;
		else
			return false;
	}

	@Override
	public final SpatialNode resolve(Transform2 matrix, DxfLAYER layer, LineTypeStyle lineTypeStyle, SpatialCache spatialCache)
	{
		// A single vertex or none yields no node.
		if (this.points.length <= 1)
			return null;
		return super.resolve(matrix, layer, lineTypeStyle, spatialCache);
	}

	@Override
	public final int collectPoints(ColorStyleBase style, CurveSink renderer, Transform2 transform, DxfLAYER viewLayer, boolean respectLineTypes)
	{
		if (respectLineTypes && !isCulled(style.getVisibilityMode(), style, viewLayer))
			return 0;

		// The count is 2 for a closed shape plus every chain's point count, so a closed shape with
		// chains of 4 and 8 points returns 14; each point goes to the sink after transformPoint.
		int result = this.closed ? 2 : 0;
		for (VertexChain path : this.paths)
		{
			final Point33[] points = path.getPoints();
			for (Point33 point : points)
				renderer.add(transform.transformPoint(point));
			result += points.length;
		}
		return result;
	}

	@Override
	protected final boolean usesClipping()
	{
		return true;
	}
}
