/*
 * Represents a wide polyline as pairs of edges: each source contour alternates left and right
 * vertices, which are split into matching leftPaths and rightPaths entries. Normal rendering draws
 * both edges of every contour plus a cross segment joining each left point to its right partner.
 * renderEntityAt in mode 0 instead draws the raw vertex array with the resolved line weight.
 * setTransform moves points and both edge sets in place; countVisible feeds both edges' points to
 * the curve sink, and withScale links every edge point to its translated copy.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.Contour;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.dxf.file.Polyline;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.util.Collection;

import unnamed.CurveSink;
import unnamed.DrawMode;
import unnamed.GeometryFactory;
import unnamed.LayerStyle;
import unnamed.Point33;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * Drawable representation of a wide line
 */
public final class WideLineEntity extends AbstractSpatialEntity {
	
	private final Point33[] points;
	private final Contour[] leftPaths;
	private final Contour[] rightPaths;

	private final boolean closed;
	
	public WideLineEntity(Polyline pl) {
		final Collection vertices = pl.getVertices();
		points = (Point33[]) vertices.toArray(new Point33[vertices.size()]);
		for (int i = points.length-1; i >= 0; i--) {
			points[i] = new Point33(points[i]); // force conversion
		}

		// leftPaths and rightPaths are parallel: entry i of each comes from source contour i, and
		// drawBands and countVisible index both with the same i and j.
		Contour[] paths = pl.getContours();
		leftPaths = new Contour[paths.length];
		rightPaths = new Contour[paths.length];
		for (int i = 0; i < paths.length; i++) {
			final Point33[] vertices1 = paths[i].getPoints();
			// For a one-point contour both leftPaths[i] and rightPaths[i] hold that single point,
			// as the loops below use both arrays unchecked.
			if (vertices1.length == 1) {
				// invalid wide line
				Debug.warning("Wide line with just one point!");
				leftPaths[i] = new Contour(new Point33[] { vertices1[0] }, false, paths[i].isClosed());
				rightPaths[i] = new Contour(new Point33[] { new Point33(vertices1[0]) }, false, paths[i].isClosed());
			} else {
				// even count: left and right
				final Point33[] left = new Point33[vertices1.length/2];
				final Point33[] right = new Point33[vertices1.length/2];
				for (int j = vertices1.length/2-1; j >= 0; j--) {
					left[j] = vertices1[2*j];
					right[j] = vertices1[2*j+1];
				}
				leftPaths[i] = new Contour(left, false, paths[i].isClosed());
				rightPaths[i] = new Contour(right, false, paths[i].isClosed());
			}
		}
		// closed adds 2 in countVisible and picks the mode in renderEntityAt, while band drawing
		// uses each contour's own closed flag.
		closed = pl.isClosed();
	}
	

	@Override
	public void setTransform(Transform2 transform) {
		for (Point33 point : points) {
			transform.transformInPlace(point);
		}
		for (Contour path : leftPaths) {
			path.visit(transform);
		}
		for (Contour path : rightPaths) {
			path.visit(transform);
		}
	}

	/**
	 * Returns a {@link SpatialHandler} holding this entity together with a copy shifted by the scaled shift.
	 *
	 * @param parent divisor applied to the shift
	 * @param shift  shift vector
	 * @param handlerFactory factory for new handlers
	 * @return combined handler
	 */
	@Override
	public SpatialHandler withScale(double parent, Vector3 shift, SpatialEntityFactory handlerFactory) {
		// Same construction as the polyline entity, with a connector for every left edge point and
		// then for every right edge point.
		shift = shift.divide(parent);
		ChildHolder result = handlerFactory.createPolyline(Transform2.IDENTITY, 0);
		ChildHolder shifted = handlerFactory.createPolyline(GeometryFactory.translation3Of(shift), 1);
		result.copyFrom(this);
		result.addChild(this);
		shifted.addChild(this);
		result.addChild(shifted);
		for (Contour path : leftPaths) {
			final Point33[] pts = path.getPoints();
			for (final Point33 pt : pts) {
				final VertexContainer vc = handlerFactory.createCircle(2);
				vc.containsVertex(pt);
				vc.containsVertex(pt.translate(shift));
				vc.copyFrom(this);
				result.addChild(vc);
			}
		}
		for (Contour path : rightPaths) {
			final Point33[] pts = path.getPoints();
			for (final Point33 pt : pts) {
				final VertexContainer vc = handlerFactory.createCircle(2);
				vc.containsVertex(pt);
				vc.containsVertex(pt.translate(shift));
				vc.copyFrom(this);
				result.addChild(vc);
			}
		}
		return result;
	}
	
	@Override
	public void renderEntity(StyleContext2 drawContext, TransformingVisitor target, LayerStyle style) {
		drawBands(drawContext, target, style);
	}

	/**
	 * Visibility and color are resolved once per call; line weight is not resolved on this path.
	 */
	private void drawBands(StyleContext2 drawContext, final TransformingVisitor target, final LayerStyle style) {
		Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, style.getLayer());
		if (!visibility.isVisible()) {
			return;
		}
		final Color2 col = style.resolveColor(drawContext.getFilter(), this);
		final DxfLAYER layer = style.resolveLayer(this);
		final Color color = drawContext.getColorFor(col, layer);
		for (int i = 0; i < leftPaths.length; i++) {
			final Point33[] left = leftPaths[i].getPoints();
			final Point33[] right = rightPaths[i].getPoints();
			final boolean closed1 = leftPaths[i].isClosed();
			// Both edges get Double.NEGATIVE_INFINITY as width instead of a resolved line weight,
			// and the left contour's closed flag sets the mode for both edges.
			target.drawVertices(left, left.length, color, Double.NEGATIVE_INFINITY, closed1 ?
				DrawMode.DrawClosed : DrawMode.DrawOpen);
			target.drawVertices(right, right.length, color, Double.NEGATIVE_INFINITY, closed1 ?
				DrawMode.DrawClosed : DrawMode.DrawOpen);
			// Joins each left point to the right point of the same index; for a one-point contour,
			// this is one segment between the point and its copy.
			for (int j = left.length-1; j >= 0; j--) {
				target.drawSegment(left[j], right[j], color, Double.NEGATIVE_INFINITY);
			}
		}
	}

	@Override
	public void renderEntityWithStyle(StyleContext2 drawContext, TransformingVisitor target,
									  LayerStyle style, DrawContext drawStyle) {
		final Object userObject = this.getUserData();
		try {
			drawBands(drawContext, target, style);
		}
		finally {
			if (userObject != null) {
			}
		}
	}

	@Override
	public void renderEntityAt(StyleContext2 drawContext, TransformingVisitor target, LayerStyle style, int mode, int sequence) {
		// Any mode other than 0 draws nothing.
		if (mode == 0) {
			Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, style.getLayer());
			if (visibility.isVisible()) {
				final Color2 col = style.resolveColor(drawContext.getFilter(), this);
				final DxfLAYER layer = style.resolveLayer(this);
				final short lw = style.resolveLineWeight(this);
				target.drawVertices(points, points.length, drawContext.getColorFor(col, layer),
									drawContext.computeLength(lw),
									closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
			}
		}
	}


	@Override
	public boolean isVisibleEntity(final StyleContext2 drawContext, final DxfLAYER layer) {
		final Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, layer);
		if (!visibility.isVisible()) {
			return false;
		}
		return points.length > 0;
	}


	@Override
	public int countVisible(StyleContext2 drawContext, CurveSink curves, final Transform2 transform,
											 final DxfLAYER layer, final boolean chkLayer) {
		if (chkLayer) {
			Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, layer);
			if (!visibility.isVisible()) {
				return 0;
			}
		}
		// Each contour adds 3n-2 for n point pairs, that is n-1 segments on each edge plus n cross
		// segments; example: one open contour of 4 pairs gives 10, or 12 when closed.
		int size = closed ? 2 : 0;
		for (int i = 0; i < leftPaths.length; i++) {
			final Point33[] left = leftPaths[i].getPoints();
			final Point33[] right = rightPaths[i].getPoints();
			// Points are added as left and right pairs in index order, so the sink receives 2n
			// points per contour.
			for (int j = 0; j < left.length; j++) {
				curves.addPoint(transform.transformPoint(left[j]));
				curves.addPoint(transform.transformPoint(right[j]));
			}
			size += 3*left.length-2;
		}
		return size;
	}

	@Override
	public SpatialHandler withTransform(Transform2 trnsf, DxfLAYER parentLayer, LineTypeDefinition2 defaultLtype, SpatialCache cache) {
		// Fewer than two vertices yield no handler.
		if (points.length <= 1) {
			return null;
		} else {
			return super.withTransform(trnsf, parentLayer, defaultLtype, cache);
		}
	}

	/**
	 * Enables clipping.
	 *
	 * @return <code>true</code>
	 */
	@Override
	protected boolean isClippingEnabled() {
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
	}
}
