/*
 * Holds a polyline's vertices and, when the source polyline was built, its contours. It draws them
 * through a TransformingVisitor after checking visibility and resolving color and line weight from
 * the layer style. Normal rendering draws each contour as an open run and falls back to the vertex
 * array with the closed flag when there are no contours. setTransform changes the stored points in
 * place, which affects every later render, count and scale call.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Visibility;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.Contour;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LineTypeDefinition2;
import de.torrino.dxf.file.Polyline;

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
 * Drawable representation of a polyline.
 */
public final class PolylineEntity extends AbstractSpatialEntity {
	
	private final Point33[] points;
	private final Contour[] paths;
	private final boolean closed;
	
	public PolylineEntity(Polyline pl) {
		final Collection vertices = pl.getVertices();
		points = (Point33[]) vertices.toArray(new Point33[vertices.size()]);
		for (int i = points.length-1; i >= 0; i--) {
			// Each element is rebuilt with the Point33 constructor before setTransform later
			// mutates these points in place.
			points[i] = new Point33(points[i]); // force conversion
		}
		// paths stays null for an unbuilt polyline; setTransform, withScale and drawFilled each
		// check for null and use points instead.
		paths = pl.isBuilt() ? pl.getContours() : null;
		closed = pl.isClosed();
	}
	

	@Override
	public void setTransform(Transform2 transform) {
		for (Point33 point : points) {
			transform.transformInPlace(point);
		}
		if (paths != null) {
			for (Contour path : paths) {
				path.visit(transform);
			}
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
		// The shift is divided by parent before use, and the result serves both as the copy's
		// translation and as the offset of every connector point.
		shift = shift.divide(parent);
		// result carries the identity transform with 0, and the shifted holder carries the
		// translation with 1; result receives this entity, the shifted holder and all connectors
		// as children.
		ChildHolder result = handlerFactory.createPolyline(Transform2.IDENTITY, 0);
		ChildHolder shifted = handlerFactory.createPolyline(GeometryFactory.translation3Of(shift), 1);
		result.copyFrom(this);
		result.addChild(this);
		shifted.addChild(this);
		result.addChild(shifted);
		// Connectors follow the contour points when they exist, otherwise the raw vertices,
		// matching the geometry that drawFilled draws.
		if (paths != null) {
			for (Contour path : paths) {
				final Point33[] pts = path.getPoints();
				for (final Point33 pt : pts) {
					// Each circle handler holds the original point and its translated copy and
					// takes this entity's properties through copyFrom.
					final VertexContainer vc = handlerFactory.createCircle(2);
					vc.containsVertex(pt);
					vc.containsVertex(pt.translate(shift));
					vc.copyFrom(this);
					result.addChild(vc);
				}
			}
		} else {
			for (final Point33 pt : points) {
				final VertexContainer vc = handlerFactory.createCircle(2);
				vc.containsVertex(pt);
				vc.containsVertex(pt.translate(shift));
				vc.copyFrom(this);
				result.addChild(vc);
			}
		}
		return result;
	}
	
	/**
	 * Draws the raw vertex array as one run, closed or open per the polyline's flag, and draws
	 * nothing when the style's layer resolves as not visible.
	 */
	private void drawOpen(StyleContext2 drawContext, final TransformingVisitor target, LayerStyle style) {
		Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, style.getLayer());
		if (!visibility.isVisible()) {
			return;
		}
		final Color2 col = style.resolveColor(drawContext.getFilter(), this);
		final DxfLAYER layer = style.resolveLayer(this);
		final short lw = style.resolveLineWeight(this);
		target.drawVertices(points, points.length, drawContext.getColorFor(col, layer), drawContext.computeLength(lw),
			closed ? DrawMode.DrawClosed : DrawMode.DrawOpen);
	}

	@Override
	public void renderEntity(StyleContext2 drawContext, TransformingVisitor target, final LayerStyle style) {
		drawFilled(drawContext, target, style);
	}

	private void drawFilled(StyleContext2 drawContext, TransformingVisitor target, LayerStyle style) {
		// Without contours the vertex array is drawn instead, so an unbuilt polyline still
		// renders.
		if (paths == null) {
			drawOpen(drawContext, target, style);
			return;
		}
		Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, style.getLayer());
		if (!visibility.isVisible()) {
			return;
		}
		final Color2 col = style.resolveColor(drawContext.getFilter(), this);
		final DxfLAYER layer = style.resolveLayer(this);
		final Color color = drawContext.getColorFor(col, layer);
		final short lw = style.resolveLineWeight(this);
		final double width = drawContext.computeLength(lw);
		// Each contour is drawn as an open run whatever the polyline's closed flag, with width
		// derived from the resolved line weight through computeLength.
		for (Contour contour : paths) {
			final Point33[] pts = contour.getPoints();
			target.drawVertices(pts, pts.length, color, width, DrawMode.DrawOpen);
		}
	}

	@Override
	public void renderEntityWithStyle(StyleContext2 drawContext, TransformingVisitor target,
									  LayerStyle style, DrawContext drawStyle) {
		final Object userObject = this.getUserData();
		try {
			drawFilled(drawContext, target, style);
		}
		finally {
			if (userObject != null) {
			}
		}
	}

	@Override
	public void renderEntityAt(StyleContext2 drawContext, TransformingVisitor target, final LayerStyle style, int mode, int sequence) {
		// Only mode 0 draws, and it always uses the raw vertices rather than the contours.
		if (mode == 0) {
			drawOpen(drawContext, target, style);
		}
	}
	


	@Override
	public boolean isVisibleEntity(final StyleContext2 drawContext, final DxfLAYER layer) {
		final Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, layer);
		if (!visibility.isVisible()) {
			return false;
		}
		// Visible only if the layer check passes and at least one vertex exists.
		return points.length > 0;
	}


	@Override
	public int countVisible(StyleContext2 drawContext, CurveSink curves, Transform2 transform, final DxfLAYER layer, boolean chkLayer) {
		// With chkLayer false the visibility test is skipped and all points are added.
		if (chkLayer) {
			Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, layer);
			if (!visibility.isVisible()) {
				return 0;
			}
		}
		for (Point33 point : points) {
			curves.addPoint(transform.transformPoint(point));
		}
		// Returns the segment count: 4 points give 3 segments when open and 4 when closed, while 0
		// or 1 point returns that count unchanged.
		return points.length > 1 ? points.length - (closed ? 0 : 1) : points.length;
	}

	@Override
	public SpatialHandler withTransform(Transform2 trnsf, DxfLAYER parentLayer, LineTypeDefinition2 defaultLtype, SpatialCache cache) {
		// An empty polyline yields no handler; any other is passed to the base class.
		if (points.length == 0) {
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
