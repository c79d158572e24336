/*
 * Groups glyph entities under one text string; the group's capacity starts as the string length,
 * and every child must be a TextEntity. Outline queries, outline drawing and painting share a
 * GlyphRunMapper that maps glyphs to character ranges, and each passes its own GlyphVisitor for
 * the requested range. withScale returns a handler tree holding this group, a translated copy of
 * its glyphs and the connections of each glyph.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.Shape;
import java.util.Collection;

import unnamed.GeometryFactory;
import unnamed.Painter;
import unnamed.TextRange;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * A piece of text made of several glyph entities sharing one transformation.
 */
public final class StringText extends EntityGroup {
	final String text;
	/**
	 * Built on first use and then kept, so its ranges reflect the glyphs present at that first
	 * call.
	 */
	private GlyphRunMapper outline;

	/**
	 * createInstance uses this to make groups of another capacity with the same text.
	 */
	private StringText(String text, int count) {
		super(count);
		this.text = text;
	}

	/**
	 * Constructor.
	 *
	 * @param text text string
	 */
	public StringText(String text) {
		this(text, text.length());
	}

	@Override
	public void addChild(SpatialHandler child) {
		// Only TextEntity children are accepted, because getGlyph casts every child.
		Debug.assertTrue(child instanceof TextEntity);
		super.addChild(child);
	}

	public TextEntity getGlyph(int index) {
		return (TextEntity) getChild(index);
	}

	@Override
	protected EntityGroup createInstance(int count) {
		return new StringText(text, count);
	}

	/**
	 * Returns the text string.
	 *
	 * @return the text
	 */
	public String getShape() {
		return text;
	}

	@Override
	public void collectEntities(final Transform2 parentTransform, final Collection entities) {
		final ShapeEntity2 tshape = new ShapeEntity2(parentTransform, this);
		entities.add(tshape);
	}

	public Shape getOutline(final TextRange range) {
		if (outline == null) {
			outline = new GlyphRunMapper(this);
		}
		final ShapeCollector collector = new ShapeCollector();
		outline.visitRanges(range, collector);
		// Null when no glyph in the range yields an outline.
		return collector.shape;
	}

	public void drawOutline(final Painter target, final Transform2 parentTransform,
						final TextRange range, final Color lineColor) {
		if (outline == null) {
			outline = new GlyphRunMapper(this);
		}
		outline.visitRanges(range, new GlyphOutlineDrawer(target, parentTransform, lineColor));
	}

	public void paintOutline(final TransformingVisitor target, final TextRange range, final Color color) {
		if (outline == null) {
			outline = new GlyphRunMapper(this);
		}
		outline.visitRanges(range, new GlyphPainter(target, color));
	}

	@Override
	public SpatialHandler withScale(final double parent, Vector3 shift, final SpatialEntityFactory handlerFactory) {
		// A zero divisor or a zero-length shift returns this group unchanged, before any division
		// takes place.
		if (parent == 0.0 || shift.lengthSquared() == 0) {
			return this;
		}
		shift = shift.divide(parent);
		ChildHolder result = handlerFactory.createPolyline(Transform2.IDENTITY, 2);
		final Transform2 translation = GeometryFactory.translation3Of(shift);
		// The shifted holder gets the translation mapped through this group's transform and the
		// same glyph children as this group.
		ChildHolder shifted = handlerFactory.createPolyline(mapTransform(translation), 1);
		shifted.copyFrom(this);
		for (int i = 0; i < this.getCount(); i++) {
			shifted.addChild(this.getChild(i));
		}
		result.addChild(this);
		result.addChild(shifted);
		final Transform2 tnsf1 = getTransform();
		final Transform2 tnsf2 = mapTransform(translation);
		// Each glyph adds to result its connections between the current transform and the
		// translated one.
		for (int i = 0; i < this.getCount(); i++) {
			final TextEntity te = getGlyph(i);
			te.addConnections(result, tnsf1, tnsf2, handlerFactory);
		}
		return result;
	}
}
