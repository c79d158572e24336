/*
 * Turns a text source into a run of cached glyphs plus optional line segments, and draws them,
 * reports their bounds and builds outlines from them. The constructor builds a base transform from
 * height, width factor, skew and origin. Every glyph walk starts there and moves a pen by each
 * glyph's bounds times scale, plus offset on x; drawGlyphs, transformed, addGlyphQuads, buildPath
 * and getOutline repeat this step, so they must change together. applyTransform folds later
 * transforms into both the base transform and the clip region, which draw and the bounds methods
 * read.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DocumentResolver;
import de.torrino.dxf.file.TextSource;
import de.torrino.dxf.fonts.DxfFontConstants;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.Affine3Impl;
import unnamed.AffineTransform2;
import unnamed.BoundingBox;
import unnamed.ClipState;
import unnamed.CodePointIterator;
import unnamed.ColorStyleBase;
import unnamed.Complex;
import unnamed.ReadablePoint3D;
import unnamed.CurveSink;
import unnamed.EntityAttributes;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.TransformMatrix4;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Resolver;
import unnamed.Config;
import unnamed.Shape2;
import unnamed.ShapeRenderer;
import unnamed.TransformAdapter;
import unnamed.Vector2;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * Spatial node implementation for DXF text.
 */
public final class TextEntity extends SpatialBase implements DxfFontConstants, Cloneable {

	/**
	 * Texts whose pointCount exceeds this limit (default 8) get a clip test and may be drawn as a
	 * frame only.
	 */
	private static final int clipLimit = Config.getInt("drawtext.clip.limit", 8);

	private final String text;
	private final double height;
	private final double offset;
	private final boolean hasCurves;
	private double scale = 1.0;
	/**
	 * Sum of glyph advances plus one per line segment; at zero or below, draw does nothing, and
	 * extendBounds returns it as its count.
	 */
	private int pointCount = 0;
	private CharGlyph[] glyphs = null;
	private Transform2 transform;
	private Polyline[] clipPaths = null;
	private BoundingBox clipRegion;

	public TextEntity(TextSource source) {
		this.text = source.getText();
		GlyphCache cache = new GlyphCache(source.getFont());
		boolean hasCurvesLocal = false;

		this.height = source.getHeight();
		Point22 origin = source.getOrigin();
		// The first row holds height times width factor and its product with skew, the second the
		// plain height; the origin sits in the last column of both.
		this.transform = new Affine3Impl(
				height * source.getWidthFactor(),
				height * source.getWidthFactor() * source.getSkew(),
				0.0,
				origin.x,
				0.0, height, 0.0, origin.y,
				0.0, 0.0, 1.0, 0.0);

		// Sized by UTF-16 length, an upper bound on the number of code points.
		glyphs = new CharGlyph[source.getText().length()];
		CodePointIterator it = new CodePointIterator(source.getText());
		int k = 0;
		scale = source.getScale();
		// Divided by height because it is added to the pen in glyph units, which the base
		// transform later scales by height.
		offset = source.getOffset() / height;
		for (int cp = it.first(); cp != -1; cp = it.next(), k++) {
			// The filled flag is part of the cache key, so filled and unfilled glyphs of one
			// character stay separate.
			glyphs[k] = cache.getGlyph(cp, source.isFilled());
			pointCount += glyphs[k].getAdvance();
			// Any empty glyph sets hasCurves, which makes draw wrap the glyphs in a group and is
			// passed on to the outline renderers.
			if (glyphs[k].isEmpty()) {
				hasCurvesLocal = true;
			}
		}
		// A single surrogate-pair character has length 2 but yields one glyph, so the array
		// shrinks to 1 and later loops never see a null slot.
		if (k != glyphs.length) {
			CharGlyph[] n = new CharGlyph[k];
			System.arraycopy(glyphs, 0, n, 0, k);
			glyphs = n;
		}
		this.hasCurves = hasCurvesLocal;
		// Each line becomes a two-point polyline, drawn before the glyphs and given the same
		// colour and layer as the text.
		Line2D[] lines = source.getLines();
		if (lines.length > 0) {
			clipPaths = new Polyline[lines.length];
			for (int i = 0; i < lines.length; i++) {
				Polyline l = new Polyline();
				l.addPoint(lines[i].getX1(), lines[i].getY1(), 0.0);
				l.addPoint(lines[i].getX2(), lines[i].getY2(), 0.0);
				clipPaths[i] = l;
			}
			pointCount += lines.length;
		}
		this.clipRegion = source.getBounds();
	}

	/**
	 * Each glyph is drawn under its own pushed pen transform and popped right after, so pushes and
	 * pops stay balanced. The pen advances after every glyph but the last, since nothing follows
	 * it.
	 */
	private void drawGlyphs(StateStack data, Color color, double lineWeight) {
		if (glyphs.length > 0) {
			int last = glyphs.length - 1;
			TransformMatrix4 at = new TransformMatrix4();
			for (int i = 0; i < last; i++) {
				data.setTransform(at);
				glyphs[i].draw(data, color, lineWeight);
				data.pop();
				Complex advance = glyphs[i].getBounds();
				at.translate(advance.getReal() * scale + offset, advance.getImaginaryPart() * scale, 0.0);
			}
			data.setTransform(at);
			glyphs[last].draw(data, color, lineWeight);
			data.pop();
		}
	}

	@Override
	public void draw(ColorStyleBase style, StateStack data, EntityAttributes attributes) {
		int mode = style.getVisibilityMode();
		if (!checkVisibility(mode, style, attributes.getLayer())) return;
		if (!style.getFlag("DRAW_TEXT", true)) return;

		if (pointCount <= 0) return;

		DxfLAYER xlayer = attributes.resolveLayer(this);
		int attr = attributes.resolveColor(style.getVisibilityMode(), this);
		Color color = style.resolveColor(attr, xlayer);
		double lineWeight = attributes.resolveLineweight(this);
		double lw = style.getScaled(lineWeight);
		// Only large texts pay for the clip test. A region fully outside skips everything. With a
		// minimum text size set, the larger of the text height and the box height is mapped to
		// screen; with a minimum of 3 and a mapped height of 2, only the box outline is drawn.
		if (pointCount > clipLimit) {
			ClipState cs = data.clipTo(clipRegion, Transform2.IDENTITY);
			if (cs == ClipState.OUTSIDE) return;
			double b = style.getMinTextSize();
			if (b > 0.0 && clipRegion.isValid()) {
				Transform2 t = data.getTransform();
				Point33 min = clipRegion.getMin();
				Point33 max = clipRegion.getMax();
				Vector32 extent = new Vector32(0.0, Math.max(height, max.y - min.y), 0.0);
				t.transformInPlace(extent);
				extent.z = 0.0;
				// too small on screen: draw only the frame
				if (extent.getY() < b) {
					data.drawShape(new Shape2(new Rectangle2D.Double(min.x, min.y, max.x - min.x, max.y - min.y), false), color, lw);
					return;
				}
			}
		}
		if (clipPaths != null) {
			for (Polyline p : clipPaths) {
				p.draw(style, data, attributes.resolve(this));
			}
		}

		// This push comes after every early return, so only the finally block has to pop it, and
		// it does so even when a glyph throws.
		data.setTransform(transform);

		try {
			if (hasCurves) {
				data.beginGroup();
				drawGlyphs(data, color, lw);
				data.endGroup();
			} else {
				drawGlyphs(data, color, lw);
			}
		} finally {
			data.pop();
		}
	}

	@Override
	public boolean hasContent(ColorStyleBase style, DxfLAYER layer) {
		int mode = style.getVisibilityMode();
		if (!checkVisibility(mode, style, layer)) return false;
		// Only glyphs with a positive advance count; line segments alone leave the text empty.
		for (CharGlyph glyph : glyphs) {
			if (glyph.getAdvance() > 0) return true;
		}
		return false;
	}

	@Override
	public int extendBounds(ColorStyleBase style, CurveSink builder, Transform2 transformation, DxfLAYER layer, boolean checkVisibility) {
		// With checkVisibility false, the corners are added whatever the layer's visibility.
		if (checkVisibility && !checkVisibility(style.getVisibilityMode(), style, layer)) return 0;
		return addClipCorners(builder, transformation);
	}

	/**
	 * Adds the corners of the clip region to the builder.
	 * This is used to include the clip region in the bounding box.
	 * @param builder the {@link CurveSink} to add the corners to
	 * @param transformation the transformation matrix to apply
	 * @return the point count of this text
	 */
	private int addClipCorners(CurveSink builder, Transform2 transformation) {
		// All four corners are transformed, not only min and max, so a rotated region is fully
		// covered. pointCount is returned even when no corners are added.
		if (clipRegion != null && clipRegion.isValid()) {
			Point33[] refs = new Point33[4];
			refs[0] = clipRegion.getMin();
			refs[3] = clipRegion.getMax();
			refs[1] = new Point33(refs[0].x, refs[3].y, 0.0);
			refs[2] = new Point33(refs[3].x, refs[0].y, 0.0);
			for (int i = 0; i < 4; i++) {
				builder.include(transformation.transformPoint(refs[i]));
			}
		}
		return pointCount;
	}

	@Override
	public void applyTransform(Transform2 transformation) {
		// The clip region is replaced by the axis-aligned box around its transformed corners.
		if (clipRegion != null && clipRegion.isValid()) {
			BoundingBox n = new BoundingBox();
			addClipCorners(n, transformation);
			clipRegion = n;
		}
		if (transform != null) {
			// The new transformation is multiplied onto the left of the existing transform.
			transform = transformation.multiply(transform);
		} else {
			transform = new TransformMatrix4(transformation);
		}
	}

	@Override
	public SpatialNode transformed(double ratio, Vector3 tail) {
		// A zero ratio returns this unchanged, which keeps the division of tail by ratio below
		// from running.
		if (ratio == 0.0) return this;
		int count = 2 + pointCount;
		EntityGroup out = new EntityGroup(count);
		out.setResolver((Resolver) this);
		TextEntity t;
		try {
			// The clone gets its own transform and clip region below, so shifting it leaves this
			// node's unchanged.
			t = (TextEntity) clone();
		} catch (CloneNotSupportedException e) {
			// If cloning fails, this node is returned unshifted.
			return this;
		}
		Vector3 shift = tail.divide(ratio);
		t.transform = new TransformMatrix4(transform);
		t.applyTransform(GeometryFactory.fromCoordinate((ReadablePoint3D) shift));
		t.clipRegion = new BoundingBox(clipRegion);
		t.clipRegion.translate(shift);
		out.addChild(this);
		out.addChild(t);
		// For every outline point, adds a two-point polyline from the point under the current pen
		// to the same point after the shift, advancing the pen exactly as drawGlyphs does.
		TransformMatrix4 at = new TransformMatrix4(transform);
		for (CharGlyph glyph : glyphs) {
			Point33[][] refs = glyph.getOutlines();
			if (refs != null) {
				for (int contour = refs.length - 1; contour >= 0; contour--) {
					for (int pt1 = refs[contour].length - 1; pt1 >= 0; pt1--) {
						Point33 point = refs[contour][pt1];
						Polyline p = new Polyline(2);
						p.addPoint(at.transformPoint(point));
						p.addPoint(GeometryFactory.fromCoordinate((ReadablePoint3D) shift).multiply(at).transformPoint(point));
						p.setOwner(this);
						out.addChild(p);
					}
				}
			}
			Complex advance = glyph.getBounds();
			at.translate(advance.getReal() * scale + offset, advance.getImaginaryPart() * scale, 0.0);
		}
		return out;
	}

	/**
	 * Works like the point loop in transformed, but each point's two ends come from the caller's
	 * inner and outer transforms composed with the pen. Glyphs without outlines only advance the
	 * pen.
	 */
	void addGlyphQuads(EntityGroup result, Transform2 inner, Transform2 outer) {
		TransformMatrix4 pen = new TransformMatrix4(transform);
		for (CharGlyph glyph : glyphs) {
			Point33[][] cp = glyph.getOutlines();
			if (cp != null) {
				for (int i = cp.length - 1; i >= 0; i--) {
					int k = cp[i].length;
					for (int n = k - 1; n >= 0; n--) {
						Point33 point = cp[i][n];
						Polyline p = new Polyline(2);
						p.addPoint(inner.multiply(pen).transformPoint(point));
						p.addPoint(outer.multiply(pen).transformPoint(point));
						p.setOwner(this);
						result.addChild(p);
					}
				}
			}
			Complex advance = glyph.getBounds();
			pen.translate(advance.getReal() * scale + offset, advance.getImaginaryPart() * scale, 0.0);
		}
	}

	@Override
	public void setColor(Color2 color) {
		super.setColor(color);
		if (clipPaths != null) {
			for (int i = clipPaths.length - 1; i >= 0; i--) {
				clipPaths[i].setColor(color);
			}
		}
	}

	@Override
	public void setLayer(DxfLAYER layer) {
		super.setLayer(layer);
		if (clipPaths != null) {
			for (int i = clipPaths.length - 1; i >= 0; i--) {
				clipPaths[i].setLayer(layer);
			}
		}
	}

	public final String getText() {
		return text;
	}

	/**
	 * The pen first moves past the glyphs before start without drawing them, then appends the
	 * glyphs from start up to start + length at its current position. Callers must keep start +
	 * length within the glyph count, since unlike getOutline this does not clamp.
	 */
	private LinePath buildPath(int start, int length) {
		LinePath path = ClipState.createBuilder();
		int c = 0;
		Vector2 at = new Vector2();
		for (; c < start; c++) {
			Complex advance = glyphs[c].getBounds();
			at.advance(advance.getReal() * scale + offset, advance.getImaginaryPart() * scale);
		}

		for (; c < start + length; c++) {
			final PathIterator glyphPath = glyphs[c].getPathIterator(at.x, at.y);
			if (glyphPath != null) {
				path.addPath(glyphPath, false);
			}
			Complex advance = glyphs[c].getBounds();
			at.advance(advance.getReal() * scale + offset, advance.getImaginaryPart() * scale);
		}
		return path;
	}

	/**
	 * Returns a rectangle in glyph units, clamped to the glyph count. If the base transform is not
	 * invertible, it returns that rectangle's path mapped through the transform instead. It
	 * returns null if the bounds are invalid.
	 */
	public final Shape getOutline(final int start, final int length) {
		final LinePath path = ClipState.createBuilder();
		BoundingBox bounds = new BoundingBox();
		int c = 0;
		Point22 at = new Point22();
		for (; c < start; c++) {
			Complex advance = glyphs[c].getBounds();
			at.set(at.x + advance.getReal() * scale + offset, at.y + advance.getImaginaryPart() * scale);
		}

		bounds.include(at);
		int end = Math.min(start + length, glyphs.length);
		for (; c < end; c++) {
			PathIterator glyphPath = glyphs[c].getPathIterator(at.x, at.y);
			if (glyphPath != null) {
				path.addPath(glyphPath, false);
			}
			Complex advance = glyphs[c].getBounds();
			at.set(at.x + advance.getReal() * scale + offset, at.y + advance.getImaginaryPart() * scale);
		}

		bounds.include(at);
		Rectangle2D rect;
		// A lone space advancing 0.5 gives pen points (0,0) and (0.5,0); its zero height adds
		// (0,1), giving a 0.5 by 1 rectangle.
		if (!path.hasPoints()) {
			// The size is taken before widening, so both checks use the original extent. A zero
			// height or width is widened by the text height, 1 in glyph units.
			Vector32 size = bounds.getSize();
			if (size.y == 0) {
				bounds.include(bounds.getMin().offsetBy(new Vector32(0, 1, 0)));
			}
			if (size.x == 0) {
				bounds.include(bounds.getMin().offsetBy(new Vector32(1, 0, 0)));
			}
		} else {
			// The pen range stays in the union, so trailing advance beyond the last glyph's path
			// is still covered.
			bounds.include(new BoundingBox(path.getBounds2D()));
		}
		if (bounds.isValid()) {
			Point33 min = bounds.getMin();
			Vector32 ext = bounds.getMax().subtract(min);
			rect = new Rectangle2D.Double(min.x, min.y, ext.x, ext.y);
			if (transform != null && !transform.isInvertible()) {
				LinePath g2 = ClipState.createBuilder();
				g2.addPath(rect.getBounds2D().getPathIterator(new AffineTransform2(new TransformAdapter(transform)).toAwt()), false);
				return g2;
			}
		} else {
			return null;
		}
		return rect;
	}

	public final void fillOutline(final ShapeRenderer renderer, final Transform2 transform, final Color color, final int start, final int length) {
		LinePath path = buildPath(start, length);
		// The path is in glyph units, so it is wrapped with the caller's transform combined with
		// the text's own.
		renderer.render(ClipState.wrap(path, getTotalTransform(transform)), color, hasCurves);
	}

	public final void drawOutline(final StateStack g2, final Color color, final int start, final int length) {
		LinePath path = buildPath(start, length);
		g2.drawShape(new Shape2(path, transform, hasCurves), color, Double.NEGATIVE_INFINITY);
	}

	@Override
	public Transform2 getTotalTransform(Transform2 transform) {
		if (this.transform != null) {
			return transform.multiply(this.transform);
		} else {
			return transform;
		}
	}

	@Override
	protected boolean usesClipping() {
		return true;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public StateStack wrapTarget(StateStack base) {
		// Pushes only when a transform exists; connect pops under the same condition, so the two
		// calls must be made as a pair.
		if (transform != null) {
			base.setTransform(transform);
		}
		return base;
	}

	@Override
	public void connect(StateStack base, StateStack wrapped) {
		if (transform != null) wrapped.pop();
	}

	@Override
	public LayerGroup renderTo(ColorStyleBase style, Bounded target, DxfLAYER self) {
		// After drawing, a target that is not closed gets the clip region drawn as a white
		// rectangle. A LayerGroup is returned only when the target reports itself closed.
		target.commit();
		draw(style, target, new EntityAttributes(self));
		if (!target.isClosed() && clipRegion.isValid()) {
			Point33 min = clipRegion.getMin();
			Point33 max = clipRegion.getMax();
			try {
				target.drawShape(new Shape2(new Rectangle2D.Double(min.x, min.y, max.x - min.x, max.y - min.y), true), Color.white, Double.NEGATIVE_INFINITY);
			} catch (Throwable it) {
				throw it;
			}
		}
		return target.isClosed() ? new LayerGroup(this) : null;
	}
}
