/*
 * Builds a drawable SOLID from a polyline, keeping its vertices as points and rewriting each
 * contour. A doubled contour becomes a single outline that walks along one side and back along the
 * other. drawFills resolves visibility, color and width once, then draws every contour between
 * beginDrawing and endDrawing, choosing filled, closed or open mode per contour. setTransform
 * moves points and contours in place; withScale pairs the entity with a translated copy and links
 * each contour point to its shifted position.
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
 * Drawable representation of a SOLID, created of a Polyline.
 */
public final class SolidPathEntity extends AbstractSpatialEntity {
	
	private final Point33[] points;
	private final Contour[] paths;
	private final boolean filled;
	
	/**
	 * Constructor.
	 * @param pl   parent
	 */
	public SolidPathEntity(Polyline pl) {
		final Collection vertices = pl.getVertices();
		points = (Point33[]) vertices.toArray(new Point33[vertices.size()]);
		for (int i = points.length-1; i >= 0; i--) {
			points[i] = new Point33(points[i]); // force conversion
		}
		// filled is read only by countVisible, where a closed polyline adds 2 to the count.
		filled = pl.isClosed();

		// paths always has one entry per source contour, so the methods below use it without a
		// null check.
		Contour[] cont = pl.getContours();
		paths = new Contour[cont.length];
		for (int i = 0; i < cont.length; i++) {
			Contour contour = cont[i];
		    final boolean doubled = contour.isDoubled();
		    final boolean closed = contour.isClosed();
			final Point33[] vertices2 = contour.getPoints();
			// A doubled contour is read as pairs, and the loop reads vertices2[j+1] for each even
			// j, so it expects an even point count.
			if (doubled && vertices2.length > 2) {
				// A closed contour gets two extra slots for the edge that joins the two sides.
				Point33[] pts = new Point33[(vertices2.length + (closed ? 2 : 0))];
				// even points forward, odd points backward, forming one outline
				for (int j = 0; j < vertices2.length; j+=2) {
					pts[j/2] = vertices2[j];
					pts[pts.length - j/2 - 1] = vertices2[j+1];
				}
				// close by extra edge
				if (closed) {
					// For six closed points pts has 8 slots and l is 3, so slots 3 and 4 get v0
					// and v1, giving v0, v2, v4, v0, v1, v5, v3, v1.
					int l = vertices2.length/2;
					pts[l] = pts[0];
					pts[l+1] = pts[pts.length - 1];
				}
				paths[i] = new Contour(pts, true, true);
			}
			else {
				// Other contours keep their own points and closed flag.
				paths[i] = new Contour(vertices2, false, closed);
			}
		}
	}

	@Override
	public void setTransform(Transform2 transform) {
		for (Point33 point : points) {
			transform.transformInPlace(point);
		}
		for (Contour path : paths) {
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
		shift = shift.divide(parent);
		// Same structure as the polyline entity, but result is created with 2, and connectors
		// always come from the rewritten contours.
		ChildHolder result = handlerFactory.createPolyline(Transform2.IDENTITY, 2);
		ChildHolder shifted = handlerFactory.createPolyline(GeometryFactory.translation3Of(shift), 1);
		result.copyFrom(this);
		result.addChild(this);
		shifted.addChild(this);
		result.addChild(shifted);
		for (Contour path : paths) {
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
	public void renderEntity(StyleContext2 drawContext, TransformingVisitor target, final LayerStyle style) {
		drawFills(drawContext, target, style);
	}

	private void drawFills(StyleContext2 drawContext, final TransformingVisitor target, final LayerStyle style) {
		Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, style.getLayer());
		if (!visibility.isVisible()) {
			return;
		}
		final Color2 col = style.resolveColor(drawContext.getFilter(), this);
		final DxfLAYER layer = style.resolveLayer(this);
		final Color color = drawContext.getColorFor(col, layer);
		final short lw = style.resolveLineWeight(this);
		final double width = drawContext.computeLength(lw);
		// endDrawing sits in finally so the group is closed even if drawing a contour throws.
		target.beginDrawing();
		try {
			for (Contour contour : paths) {
				final Point33[] pts = contour.getPoints();
				// Mode per contour: doubled gives DrawFilled, otherwise closed gives DrawClosed,
				// otherwise DrawOpen.
				target.drawVertices(pts, pts.length, color, width, contour.isDoubled()
					? DrawMode.DrawFilled
					: (contour.isClosed()
						? DrawMode.DrawClosed
						: DrawMode.DrawOpen));
			}
		}
		finally {
			target.endDrawing();
		}
	}

	@Override
	public void renderEntityWithStyle(StyleContext2 drawContext, TransformingVisitor target,
									  final LayerStyle style, DrawContext drawStyle) {
		final Object userObject = this.getUserData();
		try {
			drawFills(drawContext, target, style);
		}
		finally {
			if (userObject != null) {
			}
		}
	}
	
	@Override
	public boolean isVisibleEntity(final StyleContext2 drawContext, final DxfLAYER layer) {
		Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, layer);
		if (!visibility.isVisible()) {
			return false;
		}
		return points.length > 0;
	}

	@Override
	public int countVisible(StyleContext2 drawContext, CurveSink curves, final Transform2 transform, final DxfLAYER layer,
											 final boolean chkLayer) {
		if (chkLayer) {
			Visibility visibility = resolveVisibility(drawContext.getFilter(), drawContext, layer);
			if (!visibility.isVisible()) {
				return 0;
			}
		}
		// Example: a closed polyline with contours of 8 and 4 points returns 2 + 8 + 4 = 14, and
		// all 12 transformed points go to the sink.
		int size = filled ? 2 : 0;
		for (Contour contour1 : paths) {
			final Point33[] vertices = contour1.getPoints();
			for (Point33 point : vertices) {
				curves.addPoint(transform.transformPoint(point));
			}
			size += vertices.length;
		}
		return size;
	}

	@Override
	public SpatialHandler withTransform(Transform2 trnsf, DxfLAYER parentLayer, LineTypeDefinition2 defaultLtype, SpatialCache cache) {
		// Zero or one vertex yields no handler.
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
