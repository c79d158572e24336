/*
 * Turns a laid-out text into a row of cached glyphs placed under one affine text transform, with
 * decoration lines kept as separate two-point entities. The constructor resolves one glyph per
 * code point and sums a primitive estimate. It then calls layoutGlyphs, which measures the bounds
 * in glyph space. Drawing, counting, scaling and the outline methods reuse those bounds and the
 * same pen advance. drawText checks visibility, the DRAW_TEXT property, clipping and a minimum
 * on-screen height before pushing the text transform and drawing each glyph.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.DrawContext;
import de.torrino.dxf.file.TextLayout;
import de.torrino.dxf.fonts.DxfFontConstants;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import unnamed.AffineMatrix2D;
import unnamed.AffineTransform3D;
import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CodePointIterator;
import unnamed.Config;
import unnamed.CurveSink;
import unnamed.GeometryFactory;
import unnamed.LayerStyle;
import unnamed.LinePath;
import unnamed.TransformMatrix4;
import unnamed.Painter;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.StyleContext2;
import unnamed.Transform2;
import unnamed.Vector2;
import unnamed.Vector32;
import unnamed.Vector3;

/**
 * Renderer of text entities.
 */
public final class TextEntity extends AbstractSpatialEntity implements DxfFontConstants, Cloneable
{
	/** Number of primitives up to which the text is always drawn completely. */
	private static final int DRAW_TEXT_CLIP_LIMIT = Config.getInt("drawtext.clip.limit", 8);

	/** Text transformation. */
	private Transform2 transform;

	/** All rendered glyphs of the text. */
	private CharGlyph[] glyphs = null;

	/** Decoration lines of the text. */
	private VertexContainer[] lineStrokes = null;

	/** Precalculated total bounds. */
	private Bounds bounds = Bounds.EMPTY;

	/** Approximate primitive count. */
	private int primitiveCount = 0;

	/** Width factor of the whole text. */
	private double widthFactor = 1.0;

	/** Letter spacing relative to font size. */
	private final double letterSpacing;

	/** Whether any of the glyphs is empty. */
	private final boolean outlined;

	/** Text height */
	private final double height;

	/** Original text string. */
	private final String text;

	/**
	 * The GlyphCache is local to this constructor, so equal code points within this text share one
	 * CharGlyph, but nothing is shared between entities.
	 */
	public TextEntity(final TextLayout text, final SpatialEntityFactory context)
	{
		this.text = text.getText();
		final GlyphCache cache = new GlyphCache(text.getFont());
		int index = 0;
		boolean outlined = false;

		this.height = text.getSize();
		final Point22 offset = text.getOffset();
		// Glyph units are scaled by the height, x additionally by the width factor and sheared by
		// the slant, then moved to the layout offset; e.g. height 2.5 and width factor 0.8 give an
		// x scale of 2.0.
		this.transform = new AffineTransform3D(
			this.height * text.getWidthFactor(), this.height * text.getWidthFactor() * text.getSlant(), 0,
			offset.x,
			0, this.height,
			0, offset.y,
			0, 0, 1,
			0);

		this.glyphs = new CharGlyph[text.getText().length()];

		final CodePointIterator it = new CodePointIterator(text.getText());
		int c=it.first();
		// Unlike the width factor folded into the transform, this scale only stretches the pen
		// advance between glyphs.
		this.widthFactor = text.getScaleX();
		// Spacing is kept in glyph units, because advances are applied before the text transform
		// scales by height: tracking 0.5 at height 2.5 becomes 0.2.
		this.letterSpacing = text.getTracking() / this.height;
		while (c != -1)
		{
			this.glyphs[index] = cache.getGlyph(c, text.isVertical());

			// The summed advances are the primitive estimate that drawText compares with
			// DRAW_TEXT_CLIP_LIMIT and that countVisible returns; each decoration line adds one
			// more below.
			primitiveCount += this.glyphs[index].getAdvance();
			// One such glyph is enough to bracket all glyph drawing in beginDrawing and
			// endDrawing.
			if (this.glyphs[index].isEmpty()) outlined = true;

			c = it.next();
			index++;
		}
		// resize?
		if (index != this.glyphs.length)
		{
			// Reached when the text holds surrogate pairs: a 3-char string with one pair yields 2
			// glyphs, since the array was sized by UTF-16 length, and it is trimmed to 2.
			final CharGlyph[] n = new CharGlyph[index];
			System.arraycopy(this.glyphs, 0, n, 0, index);
			this.glyphs = n;
		}
		this.outlined = outlined;

		final Line2D[] decorationLines = text.getDecorationLines();
		if (decorationLines.length > 0)
		{
			this.lineStrokes = new VertexContainer[decorationLines.length];
			for (int i = 0; i < decorationLines.length; i++)
			{
				// Each decoration line becomes a two-vertex container from createCircle(2) holding
				// its endpoints at z 0; setColor and setLayer keep these containers in step with
				// the text.
				final VertexContainer p = context.createCircle(2);
				p.containsPoint(decorationLines[i].getX1(), decorationLines[i].getY1(), 0);
				p.containsPoint(decorationLines[i].getX2(), decorationLines[i].getY2(), 0);
				this.lineStrokes[i] = p;
			}
			this.primitiveCount += decorationLines.length;
		}

		// Must come last, as it reads the glyphs, widthFactor and letterSpacing set above.
		layoutGlyphs();
	}

	/**
	 * Measures the glyphs in glyph units, before this.transform, by drawing each one into a
	 * BoundsCollector under a running translation; decoration lines are not drawn into the
	 * collector.
	 */
	private void layoutGlyphs()
	{
		if ((this.glyphs.length <= 0) && (this.lineStrokes == null))
		{
			this.bounds = Bounds.EMPTY;
			return;
		}

		final BoundsCollector coll = new BoundsCollector();
		final TransformMatrix4 m = new TransformMatrix4();
		final Color cBlack = Color.black;	// color doesn't matter here
		final double depth = 0.0;
		if (this.glyphs.length > 0)
		{
			int i;
			// The last glyph is drawn after the loop so no advance is computed past it.
			for (i = 0; i < this.glyphs.length - 1; i++)
			{
				this.glyphs[i].draw(coll, m, cBlack, depth);
				final Vector2 b = this.glyphs[i].getBounds();
				// Pen advance shared by every layout loop here: glyph bounds x of 0.6 with
				// widthFactor 1.0 and letterSpacing 0.2 moves the next glyph 0.8 to the right.
				m.translate(b.getX() * this.widthFactor + this.letterSpacing, b.getY() * this.widthFactor, 0);
			}
			this.glyphs[i].draw(coll, m, cBlack, depth);
		}
		this.bounds = coll.getBounds();
	}

	/**
	 * Same placement as layoutGlyphs, but each glyph is drawn under the running matrix pushed on
	 * the visitor and popped again, so only m accumulates advances and the visitor stack ends as
	 * it began.
	 */
	private void drawGlyphs(final TransformingVisitor v, final Color color, final double depth)
	{
		if (this.glyphs.length > 0)
		{
			final int max = this.glyphs.length - 1;
			int i;
			final TransformMatrix4 m = new TransformMatrix4();
			for (i = 0; i < max; i++)
			{
				v.pushTransform(m);
				this.glyphs[i].draw(v, color, depth);
				v.popTransform();
				final Vector2 b = this.glyphs[i].getBounds();
				m.translate(b.getX() * this.widthFactor + this.letterSpacing, b.getY() * this.widthFactor, 0);
			}
			v.pushTransform(m);
			this.glyphs[i].draw(v, color, depth);
			v.popTransform();
		}	// else -> empty text
	}

	@Override
	public final void renderEntity(final StyleContext2 context, final TransformingVisitor v, final LayerStyle style)
	{
		drawText(context, v, style);
	}

	/**
	 * Returns early on a hidden layer, a false DRAW_TEXT property (true when unset) or a zero
	 * primitive count; clip and size tests run only above DRAW_TEXT_CLIP_LIMIT (8 unless
	 * configured).
	 */
	private void drawText(final StyleContext2 context, final TransformingVisitor v, final LayerStyle style)
	{
		if (!resolveVisibility(context.getFilter(), context, style.getLayer()).isVisible())
		{
			return;
		}
		if (!context.getBooleanProperty("DRAW_TEXT", true))
		{
			return;
		}
		if (this.primitiveCount > 0)
		{
			final DxfLAYER layer = style.resolveLayer(this);
			final Color color = context.getColorFor(style.resolveColor(context.getFilter(), this), layer);
			double lineWeight = context.computeLength(style.resolveLineWeight(this));
			if (this.primitiveCount > DRAW_TEXT_CLIP_LIMIT)
			{
				// A hit test is never dropped by this clip test.
				if (!v.isHit() && v.getTextExtent(this.bounds, this.transform) == Areas.CLIPPED_AWAY)
				{
					return;
				}
				// A skip height of zero or less turns the size test off.
				final double narrowness = context.getSkipTextHeight();
				if (narrowness > 0 && this.bounds.isDefined())
				{
					final Transform2 transform2 = v.getEffectiveTransform();

					final Point3 boundsMin = this.bounds.getMin();
					final Point3 boundsMax = this.bounds.getMax();
					// The larger of the text height and the bounds' y extent is measured, e.g. 2.5
					// against 1.2 uses 2.5, then mapped by the visitor's effective transform.
					final Vector32 boundsExtend = new Vector32(0, Math.max(this.height, boundsMax.getY() - boundsMin.getY()), 0);
					transform2.transformInPlace(boundsExtend);
					// Z is dropped so that only the on-screen length is compared with the skip text
					// height.
					boundsExtend.z = 0;

					final double shrinkFactor = boundsExtend.length();
					// Below the skip text height the text is drawn as its bounding rectangle only,
					// under the text transform, and glyphs and decoration lines are skipped.
					if (shrinkFactor < narrowness)
					{
						// text too small: draw only its bounding rectangle
						final Rectangle2D boundsShape =
							new Rectangle2D.Double(boundsMin.getX(), boundsMin.getY(), boundsMax.getX() - boundsMin.getX(), boundsMax.getY() - boundsMin.getY());
						// The rectangle is in glyph units like the bounds, so it needs the text
						// transform; the pop sits in finally to keep the visitor stack balanced if
						// drawing throws.
						v.pushTransform(this.transform);
						try
						{
							v.drawShape(new Shape2(boundsShape, false), color, lineWeight);
						}
						finally
						{
							v.popTransform();
						}
						return;
					}
				}
			}
			// render (possible) line strokes
			if (this.lineStrokes != null)
			{
				// Decoration lines are rendered before this.transform is pushed, so their
				// endpoints are used as the layout gave them.
				for (VertexContainer p: this.lineStrokes)
				{
					p.renderEntity(context, v, style.resolve(this));
				}
			}
			v.pushTransform(this.transform);
			try
			{
				// A visitor with a text renderer gets the plain string and glyph bounds in
				// addition to, not instead of, the glyph geometry drawn below.
				if (v.hasTextRenderer() && this.bounds.isDefined())
					v.visit(this.text, Transform2.IDENTITY, this.bounds);
				if (this.outlined)
				{
					v.beginDrawing();
					drawGlyphs(v, color, lineWeight);
					v.endDrawing();
				}
				else
				{
					drawGlyphs(v, color, lineWeight);
				}
			} finally
			{
				v.popTransform();
			}
		}
	}

	/**
	 * Draws exactly as renderEntity does; the user data lookup changes nothing.
	 */
	@Override
	public final void renderEntityWithStyle(final StyleContext2 context, final TransformingVisitor v, final LayerStyle style, final DrawContext drawContext)
	{
		final Object userData = getUserData();
		drawText(context, v, style);
		if (userData != null)
		{
			return;
		}
	}

	/**
	 * True only for a visible layer and at least one glyph with a positive advance; decoration
	 * lines alone or an empty text give false.
	 */
	@Override
	public final boolean isVisibleEntity(final StyleContext2 context, final DxfLAYER layer)
	{
		if (!resolveVisibility(context.getFilter(), context, layer).isVisible())
		{
			return false;
		}
		for (final CharGlyph glyph: this.glyphs)
		{
			if (glyph.getAdvance() > 0)
				return true;
		}
		return false;
	}

	/**
	 * With forceLayer a hidden layer yields 0; otherwise the four corners of the glyph bounds,
	 * mapped by transform2 combined with this.transform, go to the sink, and the primitive
	 * estimate is returned even for undefined bounds.
	 */
	@Override
	public final int countVisible(final StyleContext2 context, final CurveSink visitor, final Transform2 transform2, final DxfLAYER layer, final boolean forceLayer)
	{
		if (forceLayer && !resolveVisibility(context.getFilter(), context, layer).isVisible())
		{
			return 0;
		}
		if (this.bounds.isDefined())
		{
			final Point3[] pts = new Point3[4];
			pts[0] = this.bounds.getMin();
			pts[3] = this.bounds.getMax();
			// The other two corners, at z 0: (min x, max y) and (max x, min y).
			pts[1] = new Point33(pts[0].getX(), pts[3].getY(), 0);
			pts[2] = new Point33(pts[3].getX(), pts[0].getY(), 0);
			final Transform2 transform = transform2.concatenate(this.transform);
			for (int i = 0; i < pts.length; i++)
				visitor.addPoint(transform.transformMatrix(pts[i]));
		}
		return this.primitiveCount;
	}

	/**
	 * Has no effect on this entity.
	 */
	@Override
	public final void setEnabled(boolean enabled)
	{
	}

	@Override
	protected final boolean isClippingEnabled()
	{
		return true;
	}

	/**
	 * Combines transform2 with the current text transform, or wraps it in a TransformMatrix4 when
	 * there is none, then reruns layoutGlyphs.
	 */
	@Override
	public final void setTransform(final Transform2 transform2)
	{
		if (this.transform != null)
			this.transform = transform2.concatenate(this.transform);
		else
			this.transform = new TransformMatrix4(transform2);
		layoutGlyphs();
	}

	@Override
	public final SpatialHandler withScale(final double scale, final Vector3 offset, final SpatialEntityFactory factory)
	{
		// A zero scale returns this unchanged, which also keeps offset.divide(scale) below from
		// dividing by zero.
		if (scale == 0.0)
		{
			return this;
		}
		// The group holds this entity, a translated copy and one connecting line per glyph point,
		// sized as 2 plus the primitive estimate.
		final ChildHolder group = factory.createPolyline(Transform2.IDENTITY, 2 + this.primitiveCount);
		group.copyFrom(this);
		final TextEntity copy;
		try
		{
			copy = (TextEntity)clone();
		}
		catch (CloneNotSupportedException e)
		{
			return this;
		}
		// The copy is moved by offset divided by scale, e.g. offset (10, 0, 0) at scale 2 gives
		// (5, 0, 0).
		final Vector3 delta = offset.divide(scale);
		// The copy gets its own matrix before setTransform, so the translation lands on that
		// matrix.
		copy.transform = new TransformMatrix4(this.transform);
		copy.setTransform(GeometryFactory.translation3Of(delta));
		if (this.bounds.isDefined())
		{
			// These bounds replace the ones setTransform's layout just computed for the copy,
			// adding the delta point to this entity's bounds.
			final BoundingBox extended = new BoundingBox(this.bounds);
			extended.include(delta);
			copy.bounds = extended;
		}
		else
		{
			copy.bounds = Bounds.EMPTY;
		}
		group.addChild(this);
		group.addChild(copy);
		// connect each glyph point with its displaced counterpart
		final TransformMatrix4 m = new TransformMatrix4(this.transform);
		for (final CharGlyph glyph: this.glyphs)
		{
			final Point33[][] polylines = glyph.getPoints();
			if (polylines != null)
			{
				for (int i = polylines.length - 1; i >= 0; i--)
				{
					for (int j = polylines[i].length - 1; j >= 0; j--)
					{
						final Point33 pt = polylines[i][j];
						final VertexContainer p = factory.createCircle(2);
						p.containsVertex(m.transformPoint(pt));
						p.containsVertex(GeometryFactory.translation3Of(delta).concatenate(m).transformPoint(pt));
						p.copyFrom(this);
						group.addChild(p);
					}
				}
			}
			final Vector2 b = glyph.getBounds();
			m.translate(b.getX() * this.widthFactor + this.letterSpacing, b.getY() * this.widthFactor, 0);
		}
		return group;
	}

	/**
	 * Adds one two-point line per glyph point to group, joining the point as mapped by from and by
	 * to, each combined with the running glyph matrix.
	 */
	final void addConnections(final ChildHolder group, final Transform2 from, final Transform2 to, final SpatialEntityFactory factory)
	{
		final TransformMatrix4 m = new TransformMatrix4(this.transform);
		for (final CharGlyph glyph: this.glyphs)
		{
			final Point33[][] polylines = glyph.getPoints();
			if (polylines != null)
			{
				for (int i = polylines.length - 1; i >= 0; i--)
				{
					for (int j = polylines[i].length - 1; j >= 0; j--)
					{
						final Point33 pt = polylines[i][j];
						final VertexContainer p = factory.createCircle(2);
						p.containsVertex(from.concatenate(m).transformPoint(pt));
						p.containsVertex(to.concatenate(m).transformPoint(pt));
						p.copyFrom(this);
						group.addChild(p);
					}
				}
			}
			final Vector2 b = glyph.getBounds();
			m.translate(b.getX() * this.widthFactor + this.letterSpacing, b.getY() * this.widthFactor, 0);
		}
	}

	@Override
	public final Transform2 mapTransform(final Transform2 transform2)
	{
		if (this.transform != null)
			return transform2.concatenate(this.transform);
		else
			return transform2;
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * Decoration lines render as their own entities, so the colour is passed to each of them too.
	 */
	@Override
	public final void setColor(final Color2 color)
	{
		super.setColor(color);
		if (this.lineStrokes != null)
		{
			for (int i = this.lineStrokes.length - 1; i >= 0; i--)
			{
				this.lineStrokes[i].setColor(color);
			}
		}
	}

	/**
	 * Likewise the layer is passed on to each decoration line.
	 */
	@Override
	public final void setLayer(final DxfLAYER layer)
	{
		super.setLayer(layer);
		if (this.lineStrokes != null)
		{
			for (int i = this.lineStrokes.length - 1; i >= 0; i--)
			{
				this.lineStrokes[i].setLayer(layer);
			}
		}
	}

	/**
	 * Pushes the text transform when one is set and returns the same visitor.
	 */
	@Override
	public final TransformingVisitor mapStyle(final TransformingVisitor v)
	{
		if (this.transform != null)
		{
			v.pushTransform(this.transform);
		}
		return v;
	}

	/**
	 * Pops from toVisitor only when a transform is set, so it balances a mapStyle push when
	 * toVisitor is the visitor mapStyle returned.
	 */
	@Override
	public final void replaceStyle(final TransformingVisitor fromVisitor, final TransformingVisitor toVisitor)
	{
		if (this.transform != null)
		{
			toVisitor.popTransform();
		}
	}

	public final String getText()
	{
		return this.text;
	}

	/**
	 * Appends the outlines of glyphs start to start+len-1 at their pen positions; start+len must
	 * not exceed the glyph count, as nothing clamps it here, and glyphs without a path only
	 * advance the pen.
	 */
	private LinePath buildPath(int start, final int len)
	{
		final LinePath path = Areas.newPath();
		int i = 0;

		final Point2D.Double n = new Point2D.Double();
		for (; i < start; i++)
		{
			final Vector2 b = this.glyphs[i].getBounds();
			n.setLocation(n.x + b.getX() * this.widthFactor + this.letterSpacing, n.y + b.getY() * this.widthFactor);
		}
		for (; i < start + len; i++)
		{
			final PathIterator glyphIterator = this.glyphs[i].getPathIterator(n.x, n.y);
			if (glyphIterator != null)
			{
				path.append(glyphIterator, false);
			}
			final Vector2 b = this.glyphs[i].getBounds();
			n.setLocation(n.x + b.getX() * this.widthFactor + this.letterSpacing, n.y + b.getY() * this.widthFactor);
		}
		return path;
	}

	/**
	 * Returns a rectangle in glyph units spanning the pen positions before and after the range and
	 * the outlines' bounds; unlike buildPath, the end is clamped to the glyph count.
	 */
	public final Shape getOutline(final int start, final int len)
	{
		final LinePath shapePath = Areas.newPath();
		final BoundingBox shapeBounds = new BoundingBox();
		int i = 0;
		final Point22 n = new Point22();
		for (; i < start; i++)
		{
			final Vector2 b = this.glyphs[i].getBounds();
			n.setXY(n.x + b.getX() * this.widthFactor + this.letterSpacing, n.y + b.getY() * this.widthFactor);
		}
		shapeBounds.include(n);
		final int end = Math.min(start + len, this.glyphs.length);
		for (; i < end; i++)
		{
			final PathIterator glyphIterator = this.glyphs[i].getPathIterator(n.x, n.y);
			if (glyphIterator != null)
			{
				shapePath.append(glyphIterator, false);
			}
			final Vector2 b = this.glyphs[i].getBounds();
			n.setXY(n.x + b.getX() * this.widthFactor + this.letterSpacing, n.y + b.getY() * this.widthFactor);
		}
		shapeBounds.include(n);
		// An empty range, e.g. len 0 with the pen at (3, 0), ends as the rectangle from (3, 0) to
		// (4, 1).
		if (shapePath.isEmpty())
		{
			// give degenerated bounds at least the text height, 1 in glyph units
			final Vector32 extent = shapeBounds.getExtent();
			if (extent.y == 0)
			{
				shapeBounds.include(shapeBounds.getMin().translate(new Vector32(0, 1, 0)));
			}
			if (extent.x == 0)
			{
				shapeBounds.include(shapeBounds.getMin().translate(new Vector32(1, 0, 0)));
			}
		} else
		{
			shapeBounds.include(new BoundingBox(shapePath.getBounds2D()));
		}
		final Bounds bounds = shapeBounds;
		if (bounds.isDefined())
		{
			final Point3 mi = bounds.getMin();
			final Vector3 ma = bounds.getMax().vectorFrom(mi);
			final Rectangle2D r = new Rectangle2D.Double(mi.getX(), mi.getY(), ma.getX(), ma.getY());
			// With no transform or an invertible one the rectangle is returned as is; otherwise
			// its outline is mapped by this.transform as an affine path.
			if(transform == null || transform.isInvertible())
				return r;
			final LinePath p = Areas.newPath();
			p.append(r.getBounds2D().getPathIterator(new AffineMatrix2D(this.transform).toAffineTransform()), false);
			return p;
		}
		return null;
	}

	/**
	 * Paints the range path mapped by transform2 combined with the text transform; outlined is
	 * passed to the painter as its flag.
	 */
	public final void drawOutline(final Painter painter, final Transform2 transform2, final Color color, final int start, final int len)
	{
		painter.paintShape(Areas.newPath(buildPath(start, len), mapTransform(transform2)), color, outlined);
	}

	/**
	 * Hands the untransformed path together with this.transform to the visitor as one Shape2.
	 */
	public final void drawPath(final TransformingVisitor v, final Color color, final int start, final int len)
	{
		final LinePath path = buildPath(start, len);
		v.drawShape(new Shape2(path, this.transform, this.outlined), color, Double.NEGATIVE_INFINITY);
	}

	/**
	 * Draws the text into the refreshed visitor, adds the bounds as a filled white rectangle under
	 * the text transform if anything was recorded, and reports this entity only when the visitor
	 * is still empty afterwards.
	 */
	@Override
	public final DxfLayerGroup findEntityAt(final StyleContext2 context, final ClippableVisitor visitor, final DxfLAYER layer)
	{
		visitor.refresh();
		drawText(context, visitor, new LayerStyle(layer));
		if (!visitor.isEmpty() && this.bounds.isDefined())
		{
			final Point3 mi = this.bounds.getMin();
			final Point3 ma = this.bounds.getMax();
			visitor.drawShape(
				new Shape2(new Rectangle2D.Double(mi.getX(), mi.getY(), ma.getX() - mi.getX(), ma.getY() - mi.getY()), this.transform, true),
				Color.white, Double.NEGATIVE_INFINITY);
		}
		if (visitor.isEmpty())
			return new DxfLayerGroup(this);
		return null;
	}
}
