/*
 * Pairs a FlatLabel with the transform that places it, so text can be drawn and measured for a
 * character range. Both drawText and getBounds combine the given transform with the placement,
 * pass the result through the label's transform hook, and turn the label's glyph shape for the
 * range into a path. drawText fills and outlines that area in the box colour, then paints the
 * glyphs in the text colour between beginClip and endClip.
 */
package de.torrino.dxf.model.standard.flat;

import java.awt.Color;
import java.awt.Shape;

import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.LinePath;
import unnamed.Areas;
import unnamed.ShapeRenderer;
import unnamed.TextRange;
import unnamed.TextRenderable;
import unnamed.Transform;

/**
 * Renderable text.
 */
public final class FlatTextRenderable implements TextRenderable {

	private final Transform transform;
	private final FlatLabel text;

	public FlatTextRenderable(final Transform transform, final FlatLabel text) {
		this.transform = transform;
		this.text = text;
	}

	@Override
	public final String getName() {
		return text.getString();
	}

	/**
	 * Fills and outlines the area of the text range, then paints its glyphs.
	 * @param renderer the renderer used for filling the glyphs
	 */
	@Override
	public final void drawText(final ShapeRenderer renderer, final Transform t, final TextRange range, final Color boxColor, final Color textColor) {
		// The view transform is concatenated with the placement before the label adjusts it.
		// getBounds builds the same transform, so bounds and drawing agree.
		final Transform tt = text.transform(t.concatenate(transform));
		final Shape s = text.shapeOf(range);
        // A null shape means no run in the range has an outline, so nothing is drawn at all, box
        // included.
        if (s != null) {
            final LinePath area = Areas.newPath(s, tt);
            // The area is drawn twice with the same colour, once with true and once with false as
            // the last argument.
            renderer.drawShape(area, boxColor, true);
            renderer.drawShape(area, boxColor, false);
            renderer.beginClip();
            text.paint(renderer, tt, range, textColor);
            renderer.endClip();
        }
	}

	@Override
	public final Bounds getBounds(final Transform parent, final TextRange range) {
        final Shape s = text.shapeOf(range);
        if (s != null) {
            final LinePath area = Areas.newPath(s, text.transform(parent.concatenate(transform)));
            return new BoundingBox(area.getBounds2D());
        }
        // Returned when the range covers no glyph outline.
        return Bounds.EMPTY;
	}
}
