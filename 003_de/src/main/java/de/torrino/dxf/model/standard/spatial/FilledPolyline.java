package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import unnamed.DrawMode;
import unnamed.LayerStyle;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * Version of the polyline, but will be filled during drawing.
 */
public final class FilledPolyline extends Polyline
{
	private final boolean fillDefault;

	/**
	 * Creates a closed and filled polyline.
	 * @param numExpected the expected number of vertices.
	 * @param fillDefault the default for the fill property (used in {@link #renderEntity(StyleContext2, TransformingVisitor, LayerStyle)}).
	 */
	public FilledPolyline(int numExpected, boolean fillDefault)
	{
		super(numExpected);
		// Closed from the start, so filled and outline drawing both close the shape.
		this.closed = true;
		this.fillDefault = fillDefault;
	}

	@Override
	public final void renderEntity(StyleContext2 context, TransformingVisitor visitor, LayerStyle style)
	{
		// When fill mode is off, the shape is drawn as a plain outline.
		if (context.getBooleanProperty("Draw.FillMode", fillDefault)) {
			if (!resolveVisibility(context.getFilter(), context, style.getLayer()).isVisible()) return;

			if (pointCount > 0) {
				// endDrawing runs in finally, so every beginDrawing is matched even if drawing throws.
				visitor.beginDrawing();
				try {
					final Color2 color = style.resolveColor(context.getFilter(), this);
					final DxfLAYER layer = style.resolveLayer(this);
					final double len = Double.NEGATIVE_INFINITY;

					visitor.drawVertices(points, pointCount, context.getColorFor(color, layer), len, DrawMode.DrawFilled);
				} finally {
					visitor.endDrawing();
				}
			}
		} else {
			super.renderEntity(context, visitor, style);
		}
	}

	/**
	 * Creates the scaled polygon together with its side faces. The vertex order of
	 * the side faces depends on the direction of the polygon normal relative to the offset.
	 */
	@Override
	public final SpatialHandler withScale(double k, Vector3 offset, SpatialEntityFactory factory)
	{
		if (k == 0) return this;
		final Vector3 invVector = offset.divide(k);

		// compute normal..
		Vector32 normal = null;

		FilledPolyline fpThis = this;

		// The normal comes from the first vertex whose neighbours are not collinear with it. Fewer
		// than 3 points, or all collinear, leave it null.
		if (fpThis.pointCount >= 3) {
			for (int i = 0; i < pointCount; ++i) {
				// Indices wrap, e.g. with 4 points vertex 0 has previous 3 and next 1.
				final int iP = (i + fpThis.pointCount - 1) % fpThis.pointCount;
				final int iN = (i + fpThis.pointCount + 1) % fpThis.pointCount;
				final Vector32 toPrev = fpThis.points[iP].toVector3(fpThis.points[i]);
				final Vector32 toNext = fpThis.points[iN].toVector3(fpThis.points[i]);
				normal = toNext.cross(toPrev);
				final double l = normal.length();
				if (l != 0) {
					normal.scale(1.0 / l);
				} else {
					normal = null;
				}
				if (normal != null) break;
			}
		}

		// True when the normal does not point along the offset (dot <= 0); it reverses the side
		// face vertex order. A null normal gives false.
		final boolean returnEarlier = normal != null && !(normal.dot(invVector) > 0.0);

		final ChildHolder ret;
		final VertexContainer filler;

		ret = factory.createPolyline(Transform2.IDENTITY, 2 + pointCount);
		filler = factory.createArc(pointCount, fillDefault);

		ret.copyFrom(this);

		filler.copyFrom(this);
		// User data is cleared on both the shifted copy and this polygon.
		filler.setUserData(null);
		setUserData(null);

		ret.addChild(this);
		for (int i = 0; i < pointCount; ++i) {
			filler.containsPoint(points[i].x + invVector.getX(), points[i].y + invVector.getY(), points[i].z + invVector.getZ());
		}
		ret.addChild(filler);

		for (int i = 0; i < pointCount; ++i) {
			// One quad per edge joins vertices i and i+1 to their shifted copies; the last edge
			// wraps to vertex 0.
			VertexContainer outerLine = factory.createArc(4, fillDefault);
			outerLine.copyFrom(this);
			outerLine.containsVertex(points[i]);
			if (!returnEarlier) {
				outerLine.containsVertex(points[(i + 1) % pointCount]);
				outerLine.containsVertex(filler.getVertex((i + 1) % pointCount));
				outerLine.containsVertex(filler.getVertex(i));
			} else {
				outerLine.containsVertex(filler.getVertex(i));
				outerLine.containsVertex(filler.getVertex((i + 1) % pointCount));
				outerLine.containsVertex(points[(i + 1) % pointCount]);
			}
			ret.addChild(outerLine);
		}

		return ret;
	}
}
